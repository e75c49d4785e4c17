/*
 * Holds a fixed set of screen layout positions, sizes and colors. The constructor adds
 * TitleCanvas.offsetX and offsetY to every coordinate, reading them once, so later changes to
 * those offsets do not move an existing layout. It also seeds a Random from Gate.now() and sets a
 * per-frame sleep of 33 milliseconds. The four string arrays are left null here.
 */
package unnamed;

import java.util.Random;

public class BaseScreen {
	
	  int alpha;
	  int baseX;
	  int baseY;
	  int[][] frameOffsets;
	  int startY;
	  int height;
	  int[] pathPoints;
	  int[] steps;
	  int[] footPoints;
	  int[] barPoints;
	  int[][] markers;
	  int[] linePoints;
	  int lineY;
	  int lineHeight;
	  int[] rowPoints;
	  int[] iconPoints;
	  int iconY;
	  int iconGap;
	  int thickness;
	  int[] sparkPoints;
	  int headerX;
	  int titleY;
	  int menuX;
	  int menuY;
	  int menuOffset;
	  int gap;
	  int cellSize;
	  int cardX;
	  int cardY;
	  int badgeX;
	  int badgeY;
	  int[] starPoints;
	  int starSize;
	  int plateX;
	  int plateY;
	  int frameCount;
	  int dotCount;
	  int fillColor;
	  int colorB;
	  int colorC;
	  int colorD;
	  int colorE;
	  int colorF;
	  int colorG;
	  String[] staffCredits;
	  String[] controlsHelp;
	  String[] versionNotes;
	  String[] menuItems;
	  int[] layout;
	  int[] doorPoints;
	  int[] gatePoints;
	  /**
	   * 33 ms per frame is about 30 frames per second.
	   */
	  long sleepMillis = 33L;
	  Random rng;
	  
	public BaseScreen()
	{
		// Two instances seeded with the same Gate.now() value produce the same random sequence.
		this.rng = new Random(Gate.now());
		this.alpha = 64;
		// These must be set before the arrays below, since each coordinate adds them; if they were
		// set later, every point would be built from 0.
		this.baseX = TitleCanvas.offsetX;
		this.baseY = TitleCanvas.offsetY;
		// Each inner array is one x, y point; with baseX 10 and baseY 20 the first is (47, 98).
		this.frameOffsets = 
		new int[][] {
			{
				37 + this.baseX, 78 + this.baseY
			}
			, new int[] {
				69 + this.baseX, 87 + this.baseY
			}
		};
		// startY and height are plain values with no origin offset.
		this.startY = -6;
		this.height = 52;
		// Flat x, y pairs, 12 points in all, so even indexes hold x and odd indexes hold y.
		this.pathPoints = 
		new int[] {
			6 + this.baseX, 23 + this.baseY, 56 + this.baseX, 23 + this.baseY, 56 + this.baseX, 27 + this.baseY, 85 + this.baseX, 42 + this.baseY, 121 + this.baseX, 42 + this.baseY, 57 + this.baseX, 50 + this.baseY, 85 + this.baseX, 55 + this.baseY, 121 + this.baseX, 55 + this.baseY, 57 + this.baseX, 63 + this.baseY, 155 + this.baseX, 36 + this.baseY, 170 + this.baseX, 50 + this.baseY, 170 + this.baseX, 62 + this.baseY
		}
		;
		this.steps = 
		new int[] {
			-1, 0, 1
		}
		;
		this.footPoints = 
		new int[] {
			115 + this.baseX, 178 + this.baseY, 166 + this.baseX, 183 + this.baseY
		}
		;
		this.barPoints = 
		new int[] {
			42 + this.baseX, 72 + this.baseY, 106 + this.baseX, 72 + this.baseY
		}
		;
		// Two x, y point pairs, both on y 72 like barPoints, one starting at x 44 and the other at
		// x 108.
		this.markers = 
		new int[][] {
			{
				44 + this.baseX, 72 + this.baseY, 52 + this.baseX, 72 + this.baseY
			}, new int[] {
				108 + this.baseX, 72 + this.baseY, 116 + this.baseX, 72 + this.baseY
			}
		};
		// Six x, y points; the last four share x 80.
		this.linePoints = 
		new int[] {
			9 + this.baseX, 83 + this.baseY, 25 + this.baseX, 81 + this.baseY, 80 + this.baseX, 73 + this.baseY, 80 + this.baseX, 71 + this.baseY, 80 + this.baseX, 184 + this.baseY, 80 + this.baseX, 186 + this.baseY
		}
		;
		this.lineY = 82;
		this.lineHeight = 18;
		// Thirteen x, y points; the second to ninth sit at x 55, with y rising by 13 from 78 to
		// 169.
		this.rowPoints = 
		new int[] {
			7 + this.baseX, 75 + this.baseY, 55 + this.baseX, 78 + this.baseY, 55 + this.baseX, 91 + this.baseY, 55 + this.baseX, 104 + this.baseY, 55 + this.baseX, 117 + this.baseY, 55 + this.baseX, 130 + this.baseY, 55 + this.baseX, 143 + this.baseY, 55 + this.baseX, 156 + this.baseY, 55 + this.baseX, 169 + this.baseY, 69 + this.baseX, 75 + this.baseY, 121 + this.baseX, 75 + this.baseY, 116 + this.baseX, 78 + this.baseY, 168 + this.baseX, 78 + this.baseY
		}
		;
		this.iconPoints = 
		new int[] {
			10 + this.baseX, 70 + this.baseY, 11 + this.baseX, 73 + this.baseY, 26 + this.baseX, 72 + this.baseY, 1 + this.baseX, 74 + this.baseY, 6 + this.baseX, 182 + this.baseY, 157 + this.baseX, 167 + this.baseY, 159 + this.baseX, 87 + this.baseY, 159 + this.baseX, 167 + this.baseY
		}
		;
		this.iconY = 75;
		this.iconGap = 18;
		this.thickness = 5;
		// Two triples of x, y and 18; the third entry of each gets no origin offset.
		this.sparkPoints = 
		new int[] {
			70 + this.baseX, 91 + this.baseY, 18, 86 + this.baseX, 90 + this.baseY, 18
		}
		;
		// Of the single values, the ones named with X or Y get the origin offset, while
		// menuOffset, gap, cellSize, starSize and the counts do not.
		this.headerX = 4 + this.baseX;
		this.titleY = 22 + this.baseY;
		this.menuX = 42 + this.baseX;
		this.menuY = 27 + this.baseY;
		this.menuOffset = 0;
		this.gap = 4;
		this.cellSize = 16;
		this.cardX = 60 + this.baseX;
		this.cardY = 94 + this.baseY;
		this.badgeX = 4 + this.baseX;
		this.badgeY = 85 + this.baseY;
		this.starPoints = 
		new int[] {
			4 + this.baseX, 82 + this.baseY, 21 + this.baseX, 85 + this.baseY, 35 + this.baseX, 84 + this.baseY
		}
		;
		this.starSize = 18;
		this.plateX = 6 + this.baseX;
		this.plateY = 182 + this.baseY;
		this.frameCount = 2;
		this.dotCount = 5;
		// fillColor has a nonzero top byte, while the other colors fit in 24 bits.
		this.fillColor = 0x88571F0F;
		this.colorB = 16775134;
		this.colorC = 16773497;
		this.colorD = 14212576;
		this.colorE = 12105912;
		this.colorF = 16754688;
		this.colorG = 3348992;
		// Eleven x, y points, offset like the other arrays.
		this.layout = 
		new int[] {
			41 + this.baseX, 51 + this.baseY, 115 + this.baseX, 51 + this.baseY, 100 + this.baseX, 54 + this.baseY, 4 + this.baseX, 52 + this.baseY, 4 + this.baseX, 40 + this.baseY, 24 + this.baseX, 60 + this.baseY, 88 + this.baseX, 60 + this.baseY, 88 + this.baseX, 20 + this.baseY, 83 + this.baseX, 46 + this.baseY, 83 + this.baseX, 176 + this.baseY, 121 + this.baseX, 76 + this.baseY
		}
		;
		this.doorPoints = 
		new int[] {
			4 + this.baseX, 35 + this.baseY, 26 + this.baseX, 38 + this.baseY, 41 + this.baseX, 37 + this.baseY, 160 + this.baseX, 38 + this.baseY, 6 + this.baseX, 39 + this.baseY
		}
		;
		// Two x, y points sharing x 115, at y 85 and 148.
		this.gatePoints = 
		new int[] {
			115 + this.baseX, 85 + this.baseY, 115 + this.baseX, 148 + this.baseY
		}
		;
	}
}
