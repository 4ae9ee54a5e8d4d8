package com.melrabex.j2me.font;

/*
 * This will serve the purpose of Vector for int values.
 * This is a implementation of Vector.
 * Performance can be a constraint as compare to Vector ...
 * */
class MyVector
{
	int[] element;
	int numElement;
	
	public MyVector() 
	{
		// Starts with one slot that the first add fills without growing, so element.length equals
		// size() whenever the vector is non-empty.
		element = new int[1];
	}
	
	public void addElement(int obj)
	{
		numElement++;
		if(numElement == 1)
		{
			element[0] = obj;
		}
		else
		{
			// Every later add copies into an array one slot longer, so n adds copy O(n²) ints in
			// total.
			int[] temp = new int[element.length+1];
			int i=0;
			while(i<element.length)
			{
				temp[i] = element[i];
				i++;
			}
			temp[i] = obj;
			element = temp;
			temp = null;
		}
	}
	
	/**
	 * Removes the last Element and returns the last Element.
	 * */
	
	public int removeLastElement()
	{
		int lastItem = getLastElement();
		numElement--;
		if(numElement<0)
		{
			numElement = 0;
		}
		if(numElement == 0)
		{
			element = new int[1];
		}
		else
		{
			int[] temp = new int[element.length-1];
			int i=0;
			while(i<temp.length)
			{
				temp[i] = element[i];
				i++;
			}
			lastItem = element[i];
			element = temp;
			temp= null;
		}
		return lastItem;
	}
	
	/**
	 * Returns the last element
	 * */
	
	public int getLastElement()
	{
		int ret_val;
		if(numElement>0)
		{
			ret_val =  element[element.length-1];
		} 
		else
		{
			ret_val =  -1;
		}
		return ret_val;
	}
	
	/**
	 * Returns All elements
	 * */
	public int[] getAllElements()
	{
		return element;
	}
	/**
	 * Checks whether vector is empty.
	 * */
	public boolean isEmpty()
	{
		boolean ret_val = true;
		if(numElement > 0)
		{
			ret_val = false;
		}
		return ret_val;
	}
	
	/**
	 * Returns the number of elements in the vector
	 * */
	public int size()
	{
		return numElement;
	}
}
