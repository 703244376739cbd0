/*
 * Wraps an HTML body between the contents of the asset files header.txt and footer.txt, joined by
 * newlines and decoded with the platform default charset.
 */
package com.ralnetia.mohasebe;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class htmltools {
	
	private String html = null;
	private Context context = null;

	public htmltools(String html,Context context) {
		super();
		this.html = html;
		this.context = context;
	}

	public String gethtml(){
		String header = null;
		String footer = null;
		
		
		try {
			InputStream headerInput = context.getAssets().open("header.txt");
			InputStream footerInput = context.getAssets().open("footer.txt");
			int headerSize = headerInput.available();
			int footerSize = footerInput.available();
			
			byte[] headerBytes = new byte[headerSize];
			byte[] footerBytes = new byte[footerSize];
			headerInput.read(headerBytes);
			headerInput.close();
			footerInput.read(footerBytes);
			footerInput.close();
			header = new String(headerBytes);
			footer = new String(footerBytes);
		} catch (IOException e) {
			
			// On any IOException both header and footer stay null, and string concatenation then
			// writes the text null in their place.
			e.printStackTrace();
		}
		
		return header + "\n" + html + "\n" + footer;
	}


}
