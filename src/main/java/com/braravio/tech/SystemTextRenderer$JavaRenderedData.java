package com.braravio.tech;

/**
 * Result of SystemTextRenderer, read through package-private getters. width and height give the
 * drawn area, which can be smaller than the reused bitmaps.
 */
public class SystemTextRenderer$JavaRenderedData{

		android.graphics.Bitmap topBitmap;

		android.graphics.Bitmap bottomBitmap;

		int width;
		int height;
	
		android.graphics.Bitmap getTopBitmap(){

			return topBitmap;
		}
		
		android.graphics.Bitmap getBottomBitmap(){

			return bottomBitmap;
		}
		
		int getWidth(){

			return width;
		}
	
		int getHeight(){

			return height;
		}
}
