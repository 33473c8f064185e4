/*
 * Holds one person's identity-card profile as a plain serializable record: citizen ID, Thai and
 * English name parts, sex, birth date and age, a split address, issue and expiry data, card
 * metadata and an optional photo. The parser that slices raw card text fills it through the
 * setters, and so does the mockup factory. Callers read it back through the matching getters.
 * Nothing here validates or derives a value; each getter returns exactly what the last setter
 * stored.
 */
package th.or.quatevio.common.smartcard.bean;

import java.io.Serializable;
import java.util.Date;

public class DOPAProfileBean implements Serializable{

	/**
	 * Kept at 1 so a serialized instance stays readable after recompiling, as long as the field
	 * set stays compatible. Every field is a String, Date, int or byte array, so default
	 * serialization covers them all.
	 */
	private static final long serialVersionUID = 1L;
	
	private String CitizenID;
	private String NameEN_Prefix;
	private String NameEN_FirstName;
	private String NameEN_MiddleName;
	private String NameEN_SurName;
	private String NameTH_Prefix;
	private String NameTH_FirstName;
	private String NameTH_MiddleName;
	private String NameTH_SurName;
	/**
	 * Stored as a plain number. When the parser sets it, the value comes from a single digit of
	 * the name block, so it falls within 0 to 9.
	 */
	private int Sex;
	private Date BirthDate;
	/**
	 * The parser computes this once from BirthDate and the clock at parse time and stores it. It
	 * is not recomputed when BirthDate is set again.
	 */
	private int Age;
	private String Address_No;
	/**
	 * For second-generation card data the parser sets an empty string, not null, when no moo word
	 * is found in the house-number part.
	 */
	private String Address_Moo;
	private String Address_Alley;
	private String Address_Soi;
	private String Address_Road;
	private String Address_Tumbol;
	private String Address_Amphur;
	private String Address_Province;
	private Date IssueDate;
	private Date ExpireDate;
	private String IssuerID;
	private String IssuerPlace;
	private String IssuerAgency;
	private int Version;
	private String CardType;
	private String CardNumber;
	private String RequestNumber;
	/**
	 * Holds the image number with the parser's dashes, e.g. digits 1234567890123 are stored as
	 * 1234-56-7890123.
	 */
	private String ImageNumber;
	/**
	 * Stays null unless the parser was given raw image bytes, in which case it holds the parser's
	 * trimmed copy.
	 */
	private byte[] Image;

	/**
	 * Every object field starts null and every int starts at 0 until the setters run.
	 */
	public DOPAProfileBean() {

	}

	public String getCitizenID() {
		return CitizenID;
	}

	public void setCitizenID(String CitizenID) {
		this.CitizenID = CitizenID;
	}

	public String getNameEN_Prefix() {
		return NameEN_Prefix;
	}

	public void setNameEN_Prefix(String NameEN_Prefix) {
		this.NameEN_Prefix = NameEN_Prefix;
	}

	public String getNameEN_FirstName() {
		return NameEN_FirstName;
	}

	public void setNameEN_FirstName(String NameEN_FirstName) {
		this.NameEN_FirstName = NameEN_FirstName;
	}

	public String getNameEN_MiddleName() {
		return NameEN_MiddleName;
	}

	public void setNameEN_MiddleName(String NameEN_MiddleName) {
		this.NameEN_MiddleName = NameEN_MiddleName;
	}

	public String getNameEN_SurName() {
		return NameEN_SurName;
	}

	public void setNameEN_SurName(String NameEN_SurName) {
		this.NameEN_SurName = NameEN_SurName;
	}

	public String getNameTH_Prefix() {
		return NameTH_Prefix;
	}

	public void setNameTH_Prefix(String NameTH_Prefix) {
		this.NameTH_Prefix = NameTH_Prefix;
	}

	public String getNameTH_FirstName() {
		return NameTH_FirstName;
	}

	public void setNameTH_FirstName(String NameTH_FirstName) {
		this.NameTH_FirstName = NameTH_FirstName;
	}

	public String getNameTH_MiddleName() {
		return NameTH_MiddleName;
	}

	public void setNameTH_MiddleName(String NameTH_MiddleName) {
		this.NameTH_MiddleName = NameTH_MiddleName;
	}

	public String getNameTH_SurName() {
		return NameTH_SurName;
	}

	public void setNameTH_SurName(String NameTH_SurName) {
		this.NameTH_SurName = NameTH_SurName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int Sex) {
		this.Sex = Sex;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this bean too.
	 * The same holds for IssueDate and ExpireDate.
	 */
	public Date getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(Date BirthDate) {
		this.BirthDate = BirthDate;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int Age) {
		this.Age = Age;
	}

	public String getAddress_No() {
		return Address_No;
	}

	public void setAddress_No(String Address_No) {
		this.Address_No = Address_No;
	}

	public String getAddress_Moo() {
		return Address_Moo;
	}

	public void setAddress_Moo(String Address_Moo) {
		this.Address_Moo = Address_Moo;
	}

	public String getAddress_Alley() {
		return Address_Alley;
	}

	public void setAddress_Alley(String Address_Alley) {
		this.Address_Alley = Address_Alley;
	}

	public String getAddress_Soi() {
		return Address_Soi;
	}

	public void setAddress_Soi(String Address_Soi) {
		this.Address_Soi = Address_Soi;
	}

	public String getAddress_Road() {
		return Address_Road;
	}

	public void setAddress_Road(String Address_Road) {
		this.Address_Road = Address_Road;
	}

	public String getAddress_Tumbol() {
		return Address_Tumbol;
	}

	public void setAddress_Tumbol(String Address_Tumbol) {
		this.Address_Tumbol = Address_Tumbol;
	}

	public String getAddress_Amphur() {
		return Address_Amphur;
	}

	public void setAddress_Amphur(String Address_Amphur) {
		this.Address_Amphur = Address_Amphur;
	}

	public String getAddress_Province() {
		return Address_Province;
	}

	public void setAddress_Province(String Address_Province) {
		this.Address_Province = Address_Province;
	}

	public Date getIssueDate() {
		return IssueDate;
	}

	public void setIssueDate(Date IssueDate) {
		this.IssueDate = IssueDate;
	}

	public Date getExpireDate() {
		return ExpireDate;
	}

	public void setExpireDate(Date ExpireDate) {
		this.ExpireDate = ExpireDate;
	}

	public String getIssuerID() {
		return IssuerID;
	}

	public void setIssuerID(String IssuerID) {
		this.IssuerID = IssuerID;
	}

	public String getIssuerPlace() {
		return IssuerPlace;
	}

	public void setIssuerPlace(String IssuerPlace) {
		this.IssuerPlace = IssuerPlace;
	}

	public String getIssuerAgency() {
		return IssuerAgency;
	}

	public void setIssuerAgency(String IssuerAgency) {
		this.IssuerAgency = IssuerAgency;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int Version) {
		this.Version = Version;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String CardType) {
		this.CardType = CardType;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String CardNumber) {
		this.CardNumber = CardNumber;
	}

	public String getRequestNumber() {
		return RequestNumber;
	}

	public void setRequestNumber(String RequestNumber) {
		this.RequestNumber = RequestNumber;
	}

	public String getImageNumber() {
		return ImageNumber;
	}

	public void setImageNumber(String ImageNumber) {
		this.ImageNumber = ImageNumber;
	}

	/**
	 * Returns the stored array itself, not a copy, so edits by the caller show up in the bean.
	 */
	public byte[] getImage() {
		return Image;
	}

	public void setImage(byte[] Image) {
		this.Image = Image;
	}

	/**
	 * Builds a filled-in profile with fixed placeholder strings and numbers and no card data.
	 * BirthDate, IssueDate and ExpireDate all take the current instant, Age is set to 18
	 * regardless of BirthDate, and Image is left null.
	 */
	public static DOPAProfileBean mockup() {
		DOPAProfileBean p = new DOPAProfileBean();

		p.setCitizenID("1234567890123");
		p.setNameEN_Prefix("sdf");
		p.setNameEN_FirstName("sdfsfsdf");
		p.setNameEN_MiddleName("s");
		p.setNameEN_SurName("sdfsfxvxdfsefdfsdf");
		p.setNameTH_Prefix("sdf");
		p.setNameTH_FirstName("sdfsfsdf");
		p.setNameTH_MiddleName("s");
		p.setNameTH_SurName("sdfsfxvxdfsefdfsdf");
		p.setSex(1);
		p.setBirthDate(new Date());
		p.setAge(18);
		p.setAddress_No("123");
		p.setAddress_Moo("1");
		p.setAddress_Alley("sdfsdf");
		p.setAddress_Soi("sdfsef");
		p.setAddress_Road("sdfsdf");
		p.setAddress_Tumbol("sdfrf");
		p.setAddress_Amphur("sdfsfxdv");
		p.setAddress_Province("sdsvvdvsf");
		p.setIssueDate(new Date());
		p.setExpireDate(new Date());
		p.setIssuerID("1234567890123");
		p.setIssuerPlace("sdfsefdxv");
		p.setIssuerAgency("sdfsfsdfsd");

		p.setVersion(3);
		p.setCardType("332");
		p.setCardNumber("123712873");
		p.setRequestNumber("36273623");
		p.setImageNumber("2372783628764");

		return p;
	}
}
