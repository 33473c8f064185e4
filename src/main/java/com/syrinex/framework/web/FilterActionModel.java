/*
 * A single hook that receives a servlet request to act on.
 */
package com.syrinex.framework.web;

import javax.servlet.ServletRequest;

public interface FilterActionModel {

	void process(ServletRequest request);
}
