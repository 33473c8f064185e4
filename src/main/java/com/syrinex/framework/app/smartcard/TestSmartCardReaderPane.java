/*
 * A Swing panel that reads an identity profile from a smart card when its button is pressed and
 * shows the result in read-only text fields beside a photo. A click reaches actionPerformed, which
 * asks SmartCardReader.readDOPAProfile for a DOPAProfileBean and passes it to setFormData; any
 * exception is shown in an error dialog instead. setFormData copies each bean getter into the
 * matching field and decodes the bean's image bytes into the shared photo field, which the
 * anonymous canvas draws whenever it paints. Passing null clears every field and the photo, and
 * resetForm empties the form this way.
 */
package com.syrinex.framework.app.smartcard;

import com.syrinex.framework.app.base.IAppForm;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The panel is its own ActionListener, so the single button can register it directly; IAppForm is
 * the source of the resetForm override.
 */
public class TestSmartCardReaderPane extends JPanel implements ActionListener, IAppForm {

	private static final long serialVersionUID = -113283307468765515L;
	/**
	 * Each text field is written only by setFormData, from the DOPAProfileBean getter of the same
	 * name, and none can be edited by the user.
	 */
	private JTextField nameTH_Prefix;
	private JTextField nameTH_FirstName;
	private JTextField nameTH_MiddleName;
	private JTextField nameEN_Prefix;
	private JTextField nameEN_FirstName;
	private JTextField nameEN_MiddleName;
	private JTextField nameTH_SurName;
	private JTextField nameEN_SurName;
	private JTextField cardNumber;
	private JTextField citizenID;
	/**
	 * panel_2 and the other unnamed-purpose panels hold nothing; they only fill empty cells of the
	 * five-column grid so the following components land in the right row.
	 */
	private JPanel panel_2;
	private JLabel label_2;
	private JTextField sexStr;
	private JLabel label_3;
	private JTextField birthDateStr;
	private JPanel panel_3;
	private JLabel label_4;
	private JTextField address_No;
	private JLabel label_5;
	private JTextField address_Soi;
	private JTextField address_Alley;
	private JLabel label_6;
	private JTextField address_Road;
	private JLabel label_7;
	private JTextField address_Moo;
	private JPanel panel_4;
	private JLabel label_8;
	private JTextField address_Tumbol;
	private JLabel label_9;
	private JTextField address_Amphur;
	private JPanel panel_5;
	private JLabel label_10;
	private JTextField address_Province;
	private JPanel panel_6;
	private JPanel panel_7;
	private JPanel panel_8;
	private JLabel lblNewLabel_1;
	private JTextField issuerPlace;
	private JLabel label_11;
	private JTextField issueDateStr;
	private JTextField expireDateStr;
	private JPanel panel_9;
	private Canvas canvas;
	/**
	 * Written by setFormData and read by the canvas paint method; null means nothing is drawn and
	 * the photo area stays blank.
	 */
	private Image photo;

	public TestSmartCardReaderPane() {
		// Gives five pixels of padding on every side of the whole form.
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		// Button panel goes north, the field grid in the center, and the photo panel east.
		add(panel, BorderLayout.NORTH);
		
		JButton testBtn = new JButton("ทดสอบอ่านบัตรประชาชน");
		// If this font is not installed, Java falls back to a default logical font, so the form
		// still shows but with different glyphs.
		testBtn.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel.add(testBtn);
		
		JPanel panel_1 = new JPanel();
		add(panel_1, BorderLayout.CENTER);
		// Zero rows means rows grow as needed while the column count stays at five, and components
		// fill cells left to right in add order. For example, the first row is lblCardNo,
		// cardNumber, label_1, citizenID, panel_2; adding or removing one component shifts every
		// later one into a different cell.
		panel_1.setLayout(new GridLayout(0, 5, 5, 5));
		
		JLabel lblCardNo = new JLabel("Card No"); //$NON-NLS-1$
		lblCardNo.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(lblCardNo);
		
		cardNumber = new JTextField();
		// Read-only so the shown values can only come from a card read.
		cardNumber.setEditable(false);
		cardNumber.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(cardNumber);
		cardNumber.setColumns(10);
		
		JLabel label_1 = new JLabel("เลขที่บัตรประชาชน"); //$NON-NLS-1$
		label_1.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_1);
		
		citizenID = new JTextField();
		citizenID.setEditable(false);
		citizenID.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(citizenID);
		citizenID.setColumns(10);
		
		panel_2 = new JPanel();
		// Fills the fifth cell after the two label and field pairs, so the Thai name row starts on
		// a new line.
		panel_1.add(panel_2);
		
		JLabel label = new JLabel("ชื่อ - นามสกุล"); //$NON-NLS-1$
		label.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		// This label and the four Thai name fields after it fill one row exactly, as do the Name
		// label and the four English name fields.
		panel_1.add(label);
		
		nameTH_Prefix = new JTextField();
		nameTH_Prefix.setEditable(false);
		nameTH_Prefix.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameTH_Prefix);
		nameTH_Prefix.setColumns(10);
		
		nameTH_FirstName = new JTextField();
		nameTH_FirstName.setEditable(false);
		nameTH_FirstName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameTH_FirstName);
		nameTH_FirstName.setColumns(10);
		
		nameTH_MiddleName = new JTextField();
		nameTH_MiddleName.setEditable(false);
		nameTH_MiddleName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameTH_MiddleName);
		nameTH_MiddleName.setColumns(10);
		
		nameTH_SurName = new JTextField();
		nameTH_SurName.setEditable(false);
		nameTH_SurName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameTH_SurName);
		nameTH_SurName.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("Name"); //$NON-NLS-1$
		lblNewLabel.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(lblNewLabel);
		
		nameEN_Prefix = new JTextField();
		nameEN_Prefix.setEditable(false);
		nameEN_Prefix.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameEN_Prefix);
		nameEN_Prefix.setColumns(10);
		
		nameEN_FirstName = new JTextField();
		nameEN_FirstName.setEditable(false);
		nameEN_FirstName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameEN_FirstName);
		nameEN_FirstName.setColumns(10);
		
		nameEN_MiddleName = new JTextField();
		nameEN_MiddleName.setEditable(false);
		nameEN_MiddleName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameEN_MiddleName);
		nameEN_MiddleName.setColumns(10);
		
		nameEN_SurName = new JTextField();
		nameEN_SurName.setEditable(false);
		nameEN_SurName.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(nameEN_SurName);
		nameEN_SurName.setColumns(10);
		
		label_2 = new JLabel("เพศ"); //$NON-NLS-1$
		label_2.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_2);
		
		sexStr = new JTextField();
		sexStr.setEditable(false);
		sexStr.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(sexStr);
		sexStr.setColumns(10);
		
		label_3 = new JLabel("วัน-เดือน-ปี เกิด"); //$NON-NLS-1$
		label_3.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_3);
		
		birthDateStr = new JTextField();
		birthDateStr.setEditable(false);
		birthDateStr.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(birthDateStr);
		birthDateStr.setColumns(10);
		
		panel_3 = new JPanel();
		// Fills the fifth cell of the row with the sex and birth date pairs.
		panel_1.add(panel_3);
		
		label_4 = new JLabel("บ้านเลขที่"); //$NON-NLS-1$
		label_4.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_4);
		
		address_No = new JTextField();
		address_No.setEditable(false);
		address_No.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_No);
		address_No.setColumns(10);
		
		label_5 = new JLabel("ซอย/ตรอก"); //$NON-NLS-1$
		label_5.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_5);
		
		address_Soi = new JTextField();
		address_Soi.setEditable(false);
		address_Soi.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Soi);
		address_Soi.setColumns(10);
		
		// Takes the fifth cell of the label_5 row, beside address_Soi, so that row needs no filler
		// panel.
		address_Alley = new JTextField();
		address_Alley.setEditable(false);
		address_Alley.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Alley);
		address_Alley.setColumns(10);
		
		label_6 = new JLabel("ถนน"); //$NON-NLS-1$
		label_6.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_6);
		
		address_Road = new JTextField();
		address_Road.setEditable(false);
		address_Road.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Road);
		address_Road.setColumns(10);
		
		label_7 = new JLabel("หมู่"); //$NON-NLS-1$
		label_7.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_7);
		
		address_Moo = new JTextField();
		address_Moo.setEditable(false);
		address_Moo.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Moo);
		address_Moo.setColumns(10);
		
		panel_4 = new JPanel();
		// Fills the fifth cell after the road and moo pairs.
		panel_1.add(panel_4);
		
		label_8 = new JLabel("ตำบล"); //$NON-NLS-1$
		label_8.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_8);
		
		address_Tumbol = new JTextField();
		address_Tumbol.setEditable(false);
		address_Tumbol.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Tumbol);
		address_Tumbol.setColumns(10);
		
		label_9 = new JLabel("อำเภอ"); //$NON-NLS-1$
		label_9.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_9);
		
		address_Amphur = new JTextField();
		address_Amphur.setEditable(false);
		address_Amphur.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Amphur);
		address_Amphur.setColumns(10);
		
		panel_5 = new JPanel();
		panel_1.add(panel_5);
		
		label_10 = new JLabel("จังหวัด"); //$NON-NLS-1$
		label_10.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_10);
		
		address_Province = new JTextField();
		address_Province.setEditable(false);
		address_Province.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(address_Province);
		address_Province.setColumns(10);
		
		// The province row holds only a label and a field, so these three panels fill its
		// remaining three cells.
		panel_6 = new JPanel();
		panel_1.add(panel_6);
		
		panel_7 = new JPanel();
		panel_1.add(panel_7);
		
		panel_8 = new JPanel();
		panel_1.add(panel_8);
		
		lblNewLabel_1 = new JLabel("ออกบัตรโดย"); //$NON-NLS-1$
		lblNewLabel_1.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(lblNewLabel_1);
		
		issuerPlace = new JTextField();
		issuerPlace.setEditable(false);
		issuerPlace.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(issuerPlace);
		issuerPlace.setColumns(10);
		
		label_11 = new JLabel("วันที่ออกบัตร/บัตรหมดอายุ"); //$NON-NLS-1$
		label_11.setFont(new Font("TH Sarabun New", Font.BOLD, 16));
		panel_1.add(label_11);
		
		// Issue and expiry dates share the single label_11, filling the last two cells of the
		// final row.
		issueDateStr = new JTextField();
		issueDateStr.setEditable(false);
		issueDateStr.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(issueDateStr);
		issueDateStr.setColumns(10);
		
		expireDateStr = new JTextField();
		expireDateStr.setEditable(false);
		expireDateStr.setFont(new Font("TH Sarabun New", Font.PLAIN, 16));
		panel_1.add(expireDateStr);
		expireDateStr.setColumns(10);
		
		// From here every click on the button calls actionPerformed on this panel.
		testBtn.addActionListener(this);
		
		panel_9 = new JPanel();
		add(panel_9, BorderLayout.EAST);
		
		// The canvas draws the kept photo each time it paints, so it survives resizing and covering.
		canvas = new Canvas() {
			public void paint(Graphics g) {
				if (photo != null) {
					// Scales the image to the canvas's current size, 150 by 177 pixels as set
					// below, so a photo of another aspect ratio is stretched; passing this as
					// observer lets the canvas repaint as image data arrives.
					g.drawImage(photo, 0, 0, getWidth(), getHeight(), this);
				}
			}
		};
		canvas.setSize(150, 177);
		panel_9.add(canvas);
	}

	@Override
	public void resetForm() {
		// A null bean is the clear case in setFormData, so resetting and an empty read look the
		// same.
		setFormData(null);
	}

	/**
	 * Copies one profile onto the form, or clears it when bean is null. It is called from
	 * actionPerformed after a card read and from resetForm, and it replaces every field and the
	 * photo on each call, so no value from an earlier card is kept.
	 */
	public void setFormData(DOPAProfileBean bean) {
		// Every field uses the same pattern: the bean's getter when bean is present, otherwise the
		// empty string.
		cardNumber.setText(bean!=null?bean.getCardNumber():""); //$NON-NLS-1$
		citizenID.setText(bean!=null?bean.getCitizenID():""); //$NON-NLS-1$
		nameTH_Prefix.setText(bean!=null?bean.getNameTH_Prefix():""); //$NON-NLS-1$
		nameTH_FirstName.setText(bean!=null?bean.getNameTH_FirstName():""); //$NON-NLS-1$
		nameTH_MiddleName.setText(bean!=null?bean.getNameTH_MiddleName():""); //$NON-NLS-1$
		nameTH_SurName.setText(bean!=null?bean.getNameTH_SurName():""); //$NON-NLS-1$
		nameEN_Prefix.setText(bean!=null?bean.getNameEN_Prefix():""); //$NON-NLS-1$
		nameEN_FirstName.setText(bean!=null?bean.getNameEN_FirstName():""); //$NON-NLS-1$
		nameEN_MiddleName.setText(bean!=null?bean.getNameEN_MiddleName():""); //$NON-NLS-1$
		nameEN_SurName.setText(bean!=null?bean.getNameEN_SurName():""); //$NON-NLS-1$
		sexStr.setText(bean!=null?bean.getSexStr():""); //$NON-NLS-1$
		birthDateStr.setText(bean!=null?bean.getBirthDateStr():""); //$NON-NLS-1$
		address_No.setText(bean!=null?bean.getAddress_No():""); //$NON-NLS-1$
		address_Soi.setText(bean!=null?bean.getAddress_Soi():""); //$NON-NLS-1$
		address_Alley.setText(bean!=null?bean.getAddress_Alley():""); //$NON-NLS-1$
		address_Road.setText(bean!=null?bean.getAddress_Road():""); //$NON-NLS-1$
		address_Moo.setText(bean!=null?bean.getAddress_Moo():""); //$NON-NLS-1$
		address_Tumbol.setText(bean!=null?bean.getAddress_Tumbol():""); //$NON-NLS-1$
		address_Amphur.setText(bean!=null?bean.getAddress_Amphur():""); //$NON-NLS-1$
		address_Province.setText(bean!=null?bean.getAddress_Province():""); //$NON-NLS-1$
		issuerPlace.setText(bean!=null?bean.getIssuerPlace():""); //$NON-NLS-1$
		issueDateStr.setText(bean!=null?bean.getIssueDateStr():""); //$NON-NLS-1$
		expireDateStr.setText(bean!=null?bean.getExpireDateStr():""); //$NON-NLS-1$
		
		// A photo that cannot be read or decoded leaves the photo area empty, so no earlier
		// card's photo stays beside this card's data.
		try {
			// ImageIO.read returns null rather than throwing when no reader recognizes the bytes,
			// so an unknown format also leaves photo null.
			photo = bean!=null ? ImageIO.read(new ByteArrayInputStream(bean.getImage())) : null;
		} catch (Exception ignore) {
			photo = null;
		}
		// Needed because the photo is only drawn inside paint; without it the canvas keeps showing
		// the previous image until something else causes a repaint.
		canvas.repaint();
	}


	/**
	 * Runs on the Swing event dispatch thread, as button clicks do, so the card read and the form
	 * update happen on that thread in order.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			// The form changes only after the read returns; a null result clears the form just as
			// resetForm does.
			setFormData(SmartCardReader.readDOPAProfile(true));
		} catch (Exception e) {
			// On failure setFormData is never reached, so the data from the last successful read
			// stays on screen; the dialog shows the exception's class and message through
			// toString.
			JOptionPane.showMessageDialog(this, e.toString(), "Test ERROR", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}
}
