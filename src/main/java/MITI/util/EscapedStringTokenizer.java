/*
 * Splits a delimited string into tokens, where the escape char makes the character after it
 * literal. getNextToken moves currPosition forward and sets it to -1 once the list is used up.
 * escapeChar and unescapeChar are the matching encode and decode steps, and addLastToken appends
 * to the same list.
 */
package MITI.util;

import java.util.ArrayList;

public class EscapedStringTokenizer
{
  public static final char DEFAULT_DELIMITER_CHAR = ';';
  public static final char DEFAULT_ESCAPE_CHAR = 0x5C;

  private String list; 
  private char delim; 
  private char esc; 
  
	private int currPosition = 0;


  
  public EscapedStringTokenizer() 
  {
  	this(DEFAULT_DELIMITER_CHAR, DEFAULT_ESCAPE_CHAR);
  }

  public EscapedStringTokenizer(String list) 
  {
  	this(list, DEFAULT_DELIMITER_CHAR, DEFAULT_ESCAPE_CHAR);
  }

  public EscapedStringTokenizer(char delim, char esc) 
  {
  	this("", delim, esc);
  }

  public EscapedStringTokenizer(String list, char delim, char esc) 
  {
    this.list = list;
    this.delim = delim;
    this.esc = esc;
  }

  
	/**
	 * Gets all tokens into single string array.
	 */
	public String[] getAllTokens()
	{
		ArrayList<String> result = new ArrayList<String>() ;
		String item = null;
		
		// Starts from the current position, not the beginning, and leaves the tokenizer used up
		// afterwards.
		while ((item = getNextToken()) != null) {
			result.add(item);
		}
		return (String[])result.toArray(new String[result.size()]);
	}


	
	/**
	 * Gets next token from processing list.
	 */
	public String getNextToken()
	{
		// An empty list, or a list already used up, returns null. A trailing delimiter therefore
		// adds no empty token: "a;" yields only "a", while ";a" yields "" and then "a".
		if (currPosition < 0 || currPosition >= list.length()) {
			currPosition = -1;
			return null;
		}
    
    	int i = currPosition;

		for ( ; i < list.length(); i++)
		{
        	char c = list.charAt(i);
        	// Skips the escaped character so that an escaped delimiter does not end the token. A
        	// lone escape at the very end stays part of the token.
        	if (c == esc) {
          		i++;
          		if (i < list.length()) continue;
          		else {
          			i = list.length();
          			break;
          		}
        	}

        if (c == delim) break;
      }

		// For example, with delimiter ';' and escape E, "aE;b;c" yields "a;b" and then "c".
		String item = unescapeChar(list.substring(currPosition, i), delim, esc);
		if (i >= list.length()) {
			currPosition = -1;
		} else {
			currPosition = i + 1;
		}

		return item;
	}

  
	/**
	 * Adds a string to end of list.
	 */
	public void addLastToken(String str)
	{
		// str is appended as given, so any delimiter or escape chars in it are read as such unless
		// it was passed through escapeChar first. Once currPosition is -1, appended tokens are not
		// returned.
		if (list.length() > 0) {
			list += delim;
		}
		list += str;
	}



	/**
	 * Escape characters in the specified string
	 */
	public static String escapeChar(String str)
	{
		return escapeChar(str, DEFAULT_DELIMITER_CHAR, DEFAULT_ESCAPE_CHAR);
	}
		

  
	/**
	 * Escape characters in the specified string
	 */
	public static String escapeChar(String str, char delim, char esc)
	{
    	StringBuffer result = new StringBuffer((int)(str.length()*1.1));

		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// Each escape char is doubled and each delimiter is prefixed with the escape char, so
			// unescapeChar restores the original text.
			if (c == esc) result.append(esc).append(esc);
			else if (c == delim) result.append(esc).append(delim);
			else result.append(c);
		}
    
		return result.toString();
	}


  
	/**
	 * Recover characters in the specified string 
	 */
	public static String unescapeChar(String str, char delim, char esc)
	{
		StringBuffer result = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
      		char c = str.charAt(i);
      		// An escape char in the last position has nothing after it to unescape and is kept as
      		// it is.
      		if ((c == esc) && (i < str.length() - 1))
      		{
      			i++;
      			c = str.charAt(i);
      		}
			result.append(c);
    }

    	return result.toString();
	}


	
	/**
	 * Gets current position.
	 */
	public int getCurrentPosition() {
		return currPosition;
	}

  
}
