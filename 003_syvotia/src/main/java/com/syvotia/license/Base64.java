package com.syvotia.license;

/**
 * Base64 encoder and decoder over byte arrays, using the standard alphabet with '=' padding.
 */
class Base64 
{
	static final int CHUNK_SIZE = 76;
	
	/**
	 * Chunked output inserts this carriage return and line feed after every 76 characters.
	 */
	static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();
	
	static final int UNSIGNED_BYTE_MASK = 0x000000FF;
	
	static final int BASE64_ALPHABET_LENGTH = 64;
	
	static final int BITS_PER_BYTE = 8;
	
	static final int BITS_16 = 16;
	
	static final int BITS_24 = 24;
	
	static final int NIBBLE_BITS = 4;
	
	static final int SIGN_BIT_MASK = -128;	
	
	static final byte PAD = (byte)'=';
	
	/**
	 * Indexed by byte value. Entries outside the alphabet hold -1.
	 */
	private static byte [] DECODE_TABLE = new byte[255];
	private static byte [] ENCODE_TABLE = new byte[BASE64_ALPHABET_LENGTH];
	
	private static boolean isBase64Char(byte octet) 
	{
		if(octet == PAD) return true;
		// Negative bytes would be invalid array indexes, so they are rejected before the table
		// lookup.
		if(octet < 0 || DECODE_TABLE[octet] == -1) return false;
		return true;
	}
	
	/**
	 * Tests a given byte array to see if it contains
	 *  only valid characters within the Base64 alphabet.
	 * 
	 * @param arrayOctet byte array to test
	 * @return  true if all byte entries are valid Base64 characters
	 * (including '=' padding)
	 */
	public static boolean isBase64(byte[] arrayOctet)
	{
		// Only whitespace is removed here, so any other byte outside the alphabet makes the test
		// fail. Empty or all-whitespace input counts as Base64.
		byte[] toTest = stripWhitespace(arrayOctet);
		int length = toTest.length;
		
		if(length == 0) return true;
		
		for(int i=0; i<length; i++)
		{
			if(!isBase64Char(toTest[i])) return false;
		}
		
		return true;
	}	
	
	/**
	 * <p>Encodes binary data using the base64 algorithm but
	 * does not chunk the output.
	 * </p>
	 * @param binaryData binary data to encode
	 * @return Base64 characters
	 */
	public static byte[] encodeBase64(byte[] binaryData)
	{
		return encodeBytes(binaryData, false);
	}  

	/**
	 * <p>Encodes binary data using the base64 algorithm and chunks
	 * the encoded output into 76 character blocks
	 * </p>
	 * @param binaryData binary data to encode
	 * @return Base64 characters chunked in 76 character blocks
	 */
	public static byte[] encodeBase64Chunked(byte[] binaryData)
	{
		return encodeBytes(binaryData, true);
	}  
	
	
	/**
	 * Instance forms delegate to the static methods and keep no state.
	 */
	public byte[] decode(byte[] pArray)
	{
		return decodeBase64(pArray);
	}

	/**
	 * <p>Base64 encodes a byte array based on the base64 standard.
	 * Bytes are broken into 6 bit chunks, padded with =s so that they 
	 * are in the multiples of 4, and converted to their corresponding 
	 * Base64 character
	 * </p>
	 * @param binaryData Array containing binaryData
	 * @param isChunked if isChunked is true this encoder will chunk 
	 * 	the base64 output into 76 character blocks
	 * @return Base64-coded character array.
	 */
	public static byte[] encodeBytes(byte[] binaryData, boolean isChunked)
	{
		// Example: 5 bytes give 40 bits, which is one full triplet with 16 bits left over, so 8
		// output characters.
		int     lengthDataBits    = binaryData.length*BITS_PER_BYTE;
		int     fewerThan24bits   = lengthDataBits%BITS_24;
		int     numberTriplets    = lengthDataBits/BITS_24;
		byte    encodedData[]     = null;
		int     encodedDataLength = 0;
		int     nbrChunks		   = 0;
		
		if(fewerThan24bits != 0)
		{
			//data not divisible by 24 bit
			encodedDataLength = 
				(numberTriplets + 1)*4;
		}
		else
		{
			// data divisible by 24 bit
			encodedDataLength = numberTriplets*4;
		}  
		
		if (isChunked) 
		{  
			// Example: 8 characters need one chunk plus two separator bytes, 10 in total. Empty
			// input gives zero chunks and an empty array.
			nbrChunks = 
				(CHUNK_SEPARATOR.length == 0 ? 0 : (int)Math.ceil(
						(float)encodedDataLength/CHUNK_SIZE));
			
			encodedDataLength += nbrChunks*CHUNK_SEPARATOR.length;
		}
	
		encodedData = new byte[encodedDataLength];
		
		byte k=0, l=0, b1=0,b2=0,b3=0;
		
		int encodedIndex = 0;
		int dataIndex   = 0;
		int i           = 0;
		int nextSeparatorIndex = CHUNK_SIZE;
		int chunksSoFar = 0;
	
		for (i =0 ;i<numberTriplets;i++)
		{
			dataIndex = i*3;      
			b1     = binaryData[dataIndex];
			b2     = binaryData[dataIndex + 1];    
			b3     = binaryData[dataIndex + 2];
		
			l  = (byte)(b2 & 0x0f);
			k  = (byte)(b1 & 0x03);
			
			// Shifting a negative byte copies the sign bit in. The XOR clears the top two bits so
			// the index stays between 0 and 63.
			byte val1 = 
				((b1 & SIGN_BIT_MASK)==0)? (byte)(b1 >> 2) 
						: (byte)((b1)>>2^0xc0);
			byte val2 = 
				((b2 & SIGN_BIT_MASK)==0)? (byte)(b2 >> 4) :
					(byte)((b2)>>4^0xf0);
			byte val3 = 
				((b3 & SIGN_BIT_MASK)==0)? (byte)(b3 >> 6) 
						: (byte)((b3)>>6^0xfc);
			
			encodedData[encodedIndex]   = ENCODE_TABLE[val1];
			encodedData[encodedIndex+1] = ENCODE_TABLE[val2 | (k << 4)];
			encodedData[encodedIndex+2] = ENCODE_TABLE[(l << 2) | val3];
			encodedData[encodedIndex+3] = ENCODE_TABLE[ b3 & 0x3f];
	
			encodedIndex += 4;
			
			// If we are chunking, let's put a chunk separator down.
			if (isChunked) 
			{
				// this assumes that CHUNK_SIZE %4 == 0
				if (encodedIndex == nextSeparatorIndex) 
				{
					System.arraycopy(
							CHUNK_SEPARATOR,0,encodedData, 
							encodedIndex, 
							CHUNK_SEPARATOR.length);
					
					chunksSoFar++;
					// The next separator comes after another 76 characters plus the separators
					// already written. After the first, it falls at 154.
					nextSeparatorIndex = (CHUNK_SIZE * (chunksSoFar + 1)) + 
						(chunksSoFar * CHUNK_SEPARATOR.length);
					
					encodedIndex += CHUNK_SEPARATOR.length;
				}
			}
		}
	
		// form integral number of 6-bit groups
		dataIndex = i*3;
	    
		// Two leftover bytes give three characters and one pad. One leftover byte gives two
		// characters and two pads.
		if(fewerThan24bits == BITS_16) 
		{
			b1 = binaryData[dataIndex ];
			b2 = binaryData[dataIndex+1];
			l = (byte)(b2 & 0x0f);
			k = (byte)(b1 & 0x03);
	      
			byte val1 =
				((b1 & SIGN_BIT_MASK)==0)? (byte)(b1 >> 2) :
					(byte)((b1)>>2^0xc0);
			byte val2 = 
				((b2 & SIGN_BIT_MASK)==0)? (byte)(b2 >> 4) :
					(byte)((b2)>>4^0xf0);

			encodedData[encodedIndex]   = ENCODE_TABLE[val1];
			encodedData[encodedIndex+1] = ENCODE_TABLE[val2 | (k << 4)];
			encodedData[encodedIndex+2] = ENCODE_TABLE[l << 2];
			encodedData[encodedIndex+3] = PAD;
		}
		else if(fewerThan24bits == BITS_24-BITS_16)
		{
			b1 = binaryData[ dataIndex ];
			k = (byte)(b1 &0x03);
	    
			byte val1 = ((b1 & SIGN_BIT_MASK)==0)? (byte)(b1 >> 2) :
				(byte)((b1)>>2^0xc0);
	      
			encodedData[encodedIndex]   = ENCODE_TABLE[val1];
			encodedData[encodedIndex+1] = ENCODE_TABLE[k<<4];
			encodedData[encodedIndex+2] = PAD;
			encodedData[encodedIndex+3] = PAD;
		}   
	  
		if (isChunked) 
		{
			// we also add a separator to the end of the final chunk.
			if (chunksSoFar < nbrChunks) 
			{
				System.arraycopy(
						CHUNK_SEPARATOR, 0, encodedData,
						encodedDataLength - CHUNK_SEPARATOR.length, 
						CHUNK_SEPARATOR.length);
			}
		}
	   
		return encodedData;
	}
	
	/**
	 * Base 64 decoding
	 *
	 * @param base64Array input char array to decode
	 * @return array containing decoded data
	 */
	public static byte[] decodeBase64(byte[] base64Array)
	{
		// Strip out any chars not in Base64 alphabet
		byte[] data = discardNonBase64(base64Array);
		// Empty input, or input with no alphabet characters, decodes to an empty array.
		if(data.length == 0)
		{
			return new byte[0];
		}

	    int numberQuadruple = (data.length/4);
	    int encodedIndex = 0;
        int dataIndex   = 0;
	    byte decodedData []= null;
	    byte b1=0,b2=0,b3=0, b4=0, marker0=0, marker1=0;

	    int lastData = data.length;
	    // ignore the '=' padding
	    while (data[lastData-1] == PAD)
	    {
	    	// Input made only of padding decodes to an empty array.
	    	if (--lastData == 0)
	    	{
	    	    return new byte[0];
	    	}
	    }
	    
	    // Each quadruple yields one byte fewer than its characters, and each pad removes one more.
	    // Example: 8 characters with one pad give 7 - 2 = 5 bytes.
	    decodedData = new byte[ lastData - numberQuadruple ];
	    
	    for (int i =0; i<numberQuadruple; i++)
	    {
	    	dataIndex = i*4;
	    	// The third and fourth characters decide whether this group yields one, two or three
	    	// bytes.
	    	marker0 = data[dataIndex +2];
	    	marker1 = data[dataIndex +3];
	    	b1 = DECODE_TABLE[data[dataIndex]];
	    	b2 = DECODE_TABLE[data[dataIndex +1]];
		    
	    	byte byte1 = DECODE_TABLE[marker0];
	    	byte byte2 = DECODE_TABLE[marker1];
		    
	    	encodedIndex = i*3;
	        if (marker0 != PAD && marker1 != PAD)
	    	{
	    	    //No PAD e.g 3cQl
	    		b3 = byte1;
	    		b4 = byte2;
	    		
	    		decodedData[ encodedIndex ] = (byte)((b1 << 2) | (b2 >> 4));
	    		decodedData[encodedIndex + 1] 
	    		            = (byte)(((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
	    		decodedData[encodedIndex + 2] = (byte)(b3 << 6 | b4);
	    	}
	        else if (marker0 == PAD)
	    	{
	    	    //Two PAD e.g. 3c[Pad][Pad]    
	    		decodedData[ encodedIndex ] = (byte)(b1 << 2 | b2 >> 4);
	    	} 
	        else if (marker1 == PAD)
	    	{
	    	    //One PAD e.g. 3cQ[Pad]
	    		b3 = byte1;
	    		
	    		decodedData[ encodedIndex ] = (byte)(b1 << 2 | b2 >> 4);
	    	    decodedData[ encodedIndex + 1 ] 
	    	            = (byte)(((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));        
	    	}
		}
	  
		return decodedData;
	}

	/**
	 * This static method takes a buffer and strips
	 * any character that is whitespace.
	 *
	 * @param   data  the byte array of base64 characters
	 * @return  a byte array containing only base64 characters, with whitespace removed.
	 */
	static byte[] stripWhitespace(byte data[])
	{
		// Sized for the worst case, then trimmed to the number of bytes kept.
		byte newData[] = new byte[data.length];
		int bytes = 0;
		
		for (int i = 0; i < data.length; i++) 
		{
			switch(data[i])
			{
			    case (byte)' ' :
			    case (byte)'\n' :
			    case (byte)'\r' :
			    case (byte)'\t' :
					break;

			    default :
					newData[bytes++] = data[i];
			}
		}
		byte[] retArray = new byte[bytes];
		System.arraycopy(newData,0,retArray,0,bytes);
		return retArray;
	}
	
	/**
	 * This static method takes a buffer and strips
	 * any character that is not in the Base64 alphabet.
	 *
	 * @param   data  the byte array of base64 characters
	 * @return  a byte array containing only base64 alphabet character.
	 */
	static byte[] discardNonBase64(byte data[])
	{
		byte groomedData[] = new byte[data.length];
		int bytes = 0;
		for (int i = 0; i < data.length; i++) 
		{
			// Unlike stripWhitespace, this drops every byte outside the alphabet but keeps
			// padding.
			if(isBase64Char(data[i]))
			{
			    groomedData[bytes++] = data[i];
			}
		}
		byte retArray[] = new byte[bytes];
		System.arraycopy(groomedData,0,retArray,0,bytes);
		return retArray;
	}
	
	static
	{
		// Every byte starts as outside the alphabet before the alphabet entries are set.
		for(int i=0; i < 255; i++) DECODE_TABLE[i] = -1;
		// LETTER 'A' - 'Z'
		for(int i = 'Z'; i >= 'A'; i--) DECODE_TABLE[i] = (byte)(i - 'A');
		// LETTER 'a' - 'z'
		for(int i = 'z'; i >= 'a'; i--) DECODE_TABLE[i] = 
			(byte)(i - 'a' +('Z'-'A'+1));
		// DIGIT '0' - '9'
		for(int i = '9'; i >= '0'; i--) DECODE_TABLE[i] = 
			(byte)(i - '0' +('Z'-'A'+1)+('z'-'a'+1));
		// '+'
		DECODE_TABLE[(byte)'+'] = 0x3e;
		// '/'
		DECODE_TABLE[(byte)'/'] = 0x3f;
		
		// i carries across the loops, so letters, digits, '+' and '/' fill positions 0 to 63 in
		// order.
		int i=0;
		// LETTER 'A' - 'Z'
		for(i = 0; i <= 'Z' - 'A'; i++) 
			ENCODE_TABLE[i] = (byte)('A'+ i);
		// LETTER 'a' - 'z'
		for(int j = 0; i < ('Z'-'A'+1+'z'-'a'+1); i++, j++) 
			ENCODE_TABLE[i] = (byte)('a' + j);
		// DIGIT '0' - '9'
		for(int j = 0; i < 
			('Z'-'A'+1+'z'-'a'+1+'9'-'0'+1); i++, j++) ENCODE_TABLE[i] = 
				(byte)('0' + j);
		// '+'
		ENCODE_TABLE[i++] = (byte)'+';
		// '/'
		ENCODE_TABLE[i++] = (byte)'/';
	}

	/**
	 * Never chunks the output.
	 */
	public byte[] encode(byte[] pArray)
	{
		return encodeBytes(pArray, false);
	}
}
