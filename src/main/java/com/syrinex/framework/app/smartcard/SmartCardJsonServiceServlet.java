/*
 * JSON endpoints for the smart card app. Each method writes an object with status true; the read
 * calls also add a bean limited to a fixed list of property names. readCard reads without the
 * photo through a static call. showTest and readCardAndImage go through
 * SmartCardReader.application, so main must have created the reader first. A read exception
 * propagates out rather than producing a status false reply.
 */
package com.syrinex.framework.app.smartcard;

import com.syrinex.framework.app.base.JettyJsonServiceServlet;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.JsonBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SmartCardJsonServiceServlet extends JettyJsonServiceServlet {
    private static final long serialVersionUID = -3113275176479042348L;
    
    public SmartCardJsonServiceServlet(){ super(); }
    
    public void showTest(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        SmartCardReader.application.showTestFrame();
        json.object().key("status").value(true).endObject();
    }
    /**
     * Reports status true without contacting the reader.
     */
    public void canReadCard(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        //TODO: check has any card on reader.
        json.object().key("status").value(true).endObject();
    }
    public void readCard(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        // false skips the photo; the list names the formatted birthDateStr, issueDateStr and
        // expireDateStr rather than the raw dates.
        DOPAProfileBean bean=SmartCardReader.readDOPAProfile(false);//noimage
        json.object().key("status").value(true);
        json.key("bean").object(bean,new String[]{"cardNumber","cardType","version","requestNumber","citizenID",
            "nameTH_Prefix", "nameTH_FirstName", "nameTH_MiddleName", "nameTH_SurName",
            "nameEN_Prefix", "nameEN_FirstName", "nameEN_MiddleName", "nameEN_SurName",
            "sex","birthDateStr","age",
            "address_No","address_Soi","address_Road","address_Moo","address_Alley","address_Tumbol","address_Amphur","address_Province",
            "issuerAgency","issuerPlace","issuerID","issueDateStr","expireDateStr",
        });
        json.endObject();
    }
    public void readCardAndImage(HttpServletRequest request, HttpServletResponse response,UserSession userSession,JsonBuilder json) throws Exception {
        // Reads with the photo and uploads it; the list adds imagePath, the upload reply, but
        // leaves out the raw image bytes.
        DOPAProfileBean bean=SmartCardReader.application.readAndUploadImage();
        json.object().key("status").value(true);
        json.key("bean").object(bean,new String[]{"cardNumber","cardType","version","requestNumber","citizenID",
            "nameTH_Prefix", "nameTH_FirstName", "nameTH_MiddleName", "nameTH_SurName",
            "nameEN_Prefix", "nameEN_FirstName", "nameEN_MiddleName", "nameEN_SurName",
            "sex","birthDateStr","age",
            "address_No","address_Soi","address_Road","address_Moo","address_Alley","address_Tumbol","address_Amphur","address_Province",
            "issuerAgency","issuerPlace","issuerID","issueDateStr","expireDateStr",
            "imagePath",
        });
        json.endObject();
    }
}
