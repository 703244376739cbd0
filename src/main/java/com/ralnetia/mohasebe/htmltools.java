package com.ralnetia.mohasebe;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an HTML fragment between the header.txt and footer.txt assets.
 */
public class htmltools {
	
	private String html = null;
	private Context mContext = null;

	public htmltools(String html,Context context) {
		super();
		this.html = html;
		mContext = context;
	}

	public String gethtml(){
		String header = null;
		String footer = null;
		
		
		try {
			InputStream input = mContext.getAssets().open("header.txt");
			InputStream input2 = mContext.getAssets().open("footer.txt");
			int hSize = input.available();
			int fSize = input2.available();
			
			byte[] hBuffer = new byte[hSize];
			byte[] fBuffer = new byte[fSize];
			input.read(hBuffer);
			input.close();
			input2.read(fBuffer);
			input2.close();
			header = new String(hBuffer);
			footer = new String(fBuffer);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		// If an asset fails to open, that part stays null and the concatenation inserts the text
		// "null".
		return header + "\n" + html + "\n" + footer;
	}


}
