/*
 * Turns a pipe-separated code list into an SQL script of province, amphur and district inserts,
 * written beside the input with ".sql" appended. The first field is a code whose trailing zeros
 * select the level, and the second field is the name. Codes not ending in "00" produce no
 * statement.
 */
package test;

import com.syrinex.framework.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class InsertCCAATT {
	
	public static void main(String[] argv){
		BufferedReader in = null;
		PrintWriter out = null;
		try{
			in = new BufferedReader(new FileReader(argv[0]));
			out = new PrintWriter(new FileWriter(argv[0]+".sql"));
			String line, pcode, acode, dcode;
			String[] vals;
			while((line=in.readLine())!=null){
				vals = StringUtil.tokenBlock(line, "|", "");
				// Codes with this prefix are skipped.
				if(vals[0].startsWith("1099")) continue;
				pcode = vals[0].substring(0, 2);
				acode = vals[0].substring(0, 4);
				dcode = vals[0].substring(0, 6);
				// The longest zero suffix is tested first because those codes also end in "0000"
				// and "00"; e.g. "12340000" yields amphur 1234 in province 12.
				if(vals[0].endsWith("000000")){
					out.println("insert into tm_province(province_id, province_name) values("+pcode+", '"+vals[1]+"');");
				}else if(vals[0].endsWith("0000")){
					out.println("insert into tm_amphur(amphur_id, province_id, amphur_name) values("+acode+", "+pcode+", '"+vals[1]+"');");
				}else if(vals[0].endsWith("00")){
					out.println("insert into tm_district(district_id, amphur_id, district_name) values("+dcode+", "+acode+", '"+vals[1]+"');");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{in.close();}catch(Exception ign){}
			try{out.close();}catch(Exception ign){}
		}
	}

}
