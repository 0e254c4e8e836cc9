/*
 * Extracts the barcode from a URL: the text after "?Barcode=" up to the earlier of "&mid=" or
 * "&t=", or up to the end. Any other input gives "".
 */
package util;

public class BarcodeURL
{
	public String  ParseBarcodeFromURL(String Url)
	{
		String ParseResult="";
		
		if(Url != null && Url != "")
		{
			// Later, i + 9 skips the 9 characters of "?Barcode="; for example, "x?Barcode=123&t=5"
			// gives "123".
			int i = Url.indexOf("?Barcode=");

			if (i < 0)
			{
				ParseResult="";
			}
			else
			{

				int imid = Url.indexOf("&mid=");
				int it = Url.indexOf("&t=");

				if (imid < 0 && it < 0)
				{
					ParseResult = Url.substring(i + 9, Url.length());
				}
				else
				{
					if (imid > 0 && (it < 0 || imid < it))
					{
						ParseResult = Url.substring(i + 9, imid);
					}
					else
					{
						if (it > 0)
						{
							ParseResult = Url.substring(i + 9, it);
						}
						else
						{
							ParseResult="";
						}
					}
				}
			}
		}
		else
		{
			ParseResult="";
		}
		
		
		return ParseResult;
	}

}
