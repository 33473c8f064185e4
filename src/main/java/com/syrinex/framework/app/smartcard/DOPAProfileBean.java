/*
 * Extends the library profile bean with an image path and display strings for the dates and sex.
 * The constructor copies every matching property from a library bean; if the copy fails, the stack
 * trace is printed and the bean stays partly filled.
 */
package com.syrinex.framework.app.smartcard;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DOPAProfileBean extends th.or.quatevio.common.smartcard.bean.DOPAProfileBean {
    public DOPAProfileBean(th.or.quatevio.common.smartcard.bean.DOPAProfileBean profile){
        try{
            BeanUtils.copyProperties(this,profile);
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    protected String imagePath;
    public String getImagePath(){return imagePath;}
    public void setImagePath(String value){this.imagePath=value;}
    
    
    /**
     * Uses day/month/year with a Thai locale, which gives a Buddhist-calendar year: a birth date
     * in 2000 prints as 2543. Each getter clones the formatter because SimpleDateFormat holds
     * state and isn't thread-safe.
     */
    protected static SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy",new Locale("th","TH"));
    
    public String getBirthDateStr(){return ((SimpleDateFormat)dateFormat.clone()).format(getBirthDate());}
    public String getIssueDateStr(){return ((SimpleDateFormat)dateFormat.clone()).format(getIssueDate());}
    public String getExpireDateStr(){return ((SimpleDateFormat)dateFormat.clone()).format(getExpireDate());}
    /**
     * Code 1 maps to the Thai word for male; every other value, 0 included, maps to the word for
     * female.
     */
    public String getSexStr(){return (getSex()==1?"ชาย":"หญิง");}
    
    
    public String toString(){
        return ToStringBuilder.reflectionToString(this);
    }
}
