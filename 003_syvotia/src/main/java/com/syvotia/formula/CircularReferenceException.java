package com.syvotia.formula;

/**
 * 循环引用的异常
 * <p>
 * e.g.: <br>
 * A1 = B1 <br>
 * B1 = A1 <br>
 * 
 */
public class CircularReferenceException extends RuntimeException
{

	/**
	 * Unchecked, so it can leave evaluation without being declared.
	 */
	public CircularReferenceException()
	{
		super();
	}

	public CircularReferenceException(String msg)
	{
		super(msg);
	}
}
