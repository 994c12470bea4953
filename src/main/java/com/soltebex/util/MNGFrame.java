/*
 * Holds a width and height, which the parameter names mark as dp; the no-argument constructor
 * starts both at zero, and the setters can change either later.
 */
package com.soltebex.util;

public class MNGFrame {
private int height;
private int width;
public MNGFrame(int width_dp,int height_dp)
{
	this.height = height_dp;
	this.width = width_dp;
	
}
public MNGFrame()
{
	this.height = 0;
	this.width = 0;
}
public int getHeight() {
	return height;
}

public void setHeight(int height_dp) {
	this.height = height_dp;
}

public int getWidth() {
	return width;
}

public void setWidth(int width_dp) {
	this.width = width_dp;
}

}
