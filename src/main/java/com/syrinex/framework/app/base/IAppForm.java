package com.syrinex.framework.app.base;

/**
 * Contract for forms that can be cleared through a single resetForm call.
 */
public interface IAppForm {
    public void resetForm();
}
