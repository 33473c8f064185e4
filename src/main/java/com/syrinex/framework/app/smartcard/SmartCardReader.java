/*
 * Tray app that serves a local JSON API for reading DOPA profiles from a card reader. main builds
 * the instance, whose constructor starts Jetty on port 12345 with SmartCardJsonServiceServlet on
 * every path and prepares a test window. The queued base-class step then adds the tray icon, and
 * the Test CardReader menu item brings the test window to the front. Card reads go through
 * ThaiSmartCard and are wrapped in this package's DOPAProfileBean. readAndUploadImage also uploads
 * the photo to the uploadUrl in the shared config and stores the reply as the image path.
 */
package com.syrinex.framework.app.smartcard;

import com.syrinex.framework.app.base.AppJFrame;
import com.syrinex.framework.app.base.BaseTrayIconApp;
import com.syrinex.framework.app.base.JettyServletServer;
import com.syrinex.framework.app.base.UploadUtil;
import com.syrinex.framework.util.FileUtil;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.ArrayUtils;

import th.or.quatevio.common.smartcard.APDUCommand;
import th.or.quatevio.common.smartcard.ThaiSmartCard;
import th.or.quatevio.common.smartcard.parser.DOPAProfileParser;

public class SmartCardReader extends BaseTrayIconApp {
    private AppJFrame testFrame;
    /**
     * Tries each attached terminal in turn and returns the first profile parsed from a card that
     * gives both an ATR and profile text. A failure on one terminal is printed and the next is
     * tried; if none succeeds, the method throws CardException "no content".
     */
    protected th.or.quatevio.common.smartcard.bean.DOPAProfileBean initTest(boolean image) throws Exception {
        TerminalFactory factory = TerminalFactory.getDefault();
        List<CardTerminal> terminals = factory.terminals().list();
        if (terminals.isEmpty()) throw new CardException("smart card reader not connected");
        int ts = terminals.size();
        for (int t = 0; t < ts; t++) {
            try{
                CardTerminal terminal = terminals.get(t);
                System.out.println("initTest.terminals["+t+"]["+terminal.getName()+"]");
                if (!terminal.isCardPresent()) throw new CardNotPresentException("smart card not present");
                // Connects with the T=0 protocol only.
                Card card = terminal.connect("T=0");
                System.out.println("initTest.card["+card+"]");
                // The ATR as a hex string also feeds the image command builder and the parser.
                String atr = Hex.encodeHexString(card.getATR().getBytes());
                System.out.println("initTest.atr["+atr+"]");
                CardChannel channel = card.getBasicChannel();
                System.out.println("initTest.channel["+channel+"]");
                ResponseAPDU response=null;
                channel.transmit(APDUCommand.commandSelectDOPAProfile());
                
                StringBuilder profileData = new StringBuilder();
                CommandAPDU[] apdus = APDUCommand.commandReadDOPAProfile();
                for (CommandAPDU command : apdus) {
                    response = channel.transmit(command);
                    // Each response chunk is decoded as TIS-620, the Thai single-byte charset, and
                    // appended in command order.
                    profileData.append(new String(response.getData(), Charset.forName("TIS-620")));
                }
                System.out.println("initTest.profileData["+profileData+"]");
                byte[] imageData = null;
                if (image) {
                    apdus = APDUCommand.commandReadDOPAImage(atr);
                    for (CommandAPDU command : apdus) {
                        response = channel.transmit(command);
                        // Photo chunks are concatenated in command order; the first chunk starts
                        // the array.
                        if (imageData == null) { imageData = response.getData(); } else { imageData = ArrayUtils.addAll(imageData, response.getData()); }
                    }
                }
                // false releases the card without resetting it, before parsing starts.
                card.disconnect(false);
                if(atr.length()>0 && profileData.length()>0){
                    DOPAProfileParser parser = new DOPAProfileParser(atr,profileData.toString(),imageData);
                    return parser.parse();
                }
            }catch(Exception ex){System.out.println("initTest.err["+t+"]"+ex);}
        }
        throw new CardException("no content");
    }
    public SmartCardReader(){
        try{
            // Any failure here is only logged; the tray icon still appears because the base
            // constructor has already queued it.
            new JettyServletServer(12345,SmartCardJsonServiceServlet.class).start();
            testFrame=new AppJFrame("Test SmartCardReader",800,400,false);
            testFrame.setContentPane(new TestSmartCardReaderPane());
        }catch(Exception ex){logger.error("SmartCardReader Failed",ex);}
    }
    public static DOPAProfileBean readDOPAProfile(boolean readImage) throws Exception {
        return new DOPAProfileBean(ThaiSmartCard.readDOPAProfile(readImage));
    }
    private MenuItem testItem = new MenuItem("Test CardReader");
    protected static SmartCardReader application = null;
    
    protected void addAppMenu(PopupMenu popup){
        testItem.addActionListener(this);
        popup.add(testItem);
    }
    public void actionPerformed(ActionEvent ae){
       super.actionPerformed(ae);
       // super handles Exit first; the test item only brings the window to the front.
       if(testItem.equals(ae.getSource())) testFrame.showTop();
    }
    protected String getAppName(){return "DF SmartCard";}
    public void showTestFrame() {testFrame.showTop();}
    public DOPAProfileBean readAndUploadImage() throws Exception {
        DOPAProfileBean bean=new DOPAProfileBean(ThaiSmartCard.readDOPAProfile(true));
        // The photo goes through a temp file because uploadFile takes a File; the finally block
        // deletes it whether or not the upload succeeds.
        File imgFile = File.createTempFile("DOPA_", ".jpg");
        FileUtil.writeFile(imgFile,new ByteArrayInputStream(bean.getImage()));
        try {
            // uploadUrl must already be set through setConfig or the upload throws; a missing
            // fileParamName falls back to the part name "file".
            bean.setImagePath(UploadUtil.uploadFile(configMap.get("uploadUrl"),configMap.get("fileParamName"),imgFile,null));
        } finally {
            imgFile.delete();
        }
        return bean;
    }
    /**
     * The static reference is set only after the constructor returns; the servlet's showTest and
     * readCardAndImage depend on it.
     */
    public static void main(String[] argv) { application = new SmartCardReader(); }
}
