/*
 * Loads a sprite definition from a binary resource and draws its current frame. The static loaders
 * open the resource, and the constructor reads size, image sets, links, frames and a clip flag in
 * that fixed order, then builds an identity frame sequence. Callers step through the sequence with
 * advanceSequence and paint each tick. Painting either renders the frame straight to the target
 * or, for cached frames, renders into a private buffer that is recoloured pixel by pixel before
 * being drawn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 {
	public short width=100, height=100;
	public ImageSet[] images;
	public SpriteFrame[] frames;
	public Link[] parts;
	private boolean clipEnabled;
	public int anchorX, anchorY, frameIndex=0;
	public int posX, posY;
	public int[] frameEnds;
	private int sequenceIndex;
	public int[] sequence;
	public boolean visible=true, flipped;
	public Sprite2 parent;
	public boolean acting, targeted, tinted, forceRedraw;
	public boolean cacheEnabled = true;
	public byte tintMode;
	private Image buffer;
	private Graphics bufferGraphics;
	private int[] bufferPixels;
	public int tintColor=0xFFFFFFFF;
	private int scratch=0;

	private Sprite2(DataInputStream in, String resourcePrefix) {
		readData(in, resourcePrefix);
		// The default sequence plays every frame in order, so three frames give {0,1,2}.
		sequence = new int[frames.length];
		for(int i=0; i<sequence.length; i++)
			sequence[i] = i;
	}

	private void readData(DataInputStream in, String resourcePrefix) {
		try {
			// The stream layout must match exactly: two shorts for size, a byte count of image
			// ids, a short count of links, a short count of frames, then the clip flag.
			width = in.readShort();
			height = in.readShort();
			images = new ImageSet[in.readByte()];
			for(int i=0; i<images.length; i++) {
				images[i] = ImageSet.load(in.readInt(), resourcePrefix+"imagecontent/");
			}
			parts = new Link[in.readShort()];
			for(int i=0; i<parts.length; i++) {
				parts[i] = new Link(in);
			}
			frames = new SpriteFrame[in.readShort()];
			for(int i=0; i<frames.length; i++)
				frames[i] = new SpriteFrame(in);
			clipEnabled = in.readBoolean();

		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public final void advanceSequence() {
		// Wraps to the start: with a sequence of length 4 and index 3, (3+1)%4 gives 0.
		sequenceIndex = Math.abs(sequenceIndex+1)%sequence.length;
		frameIndex = sequence[sequenceIndex];
	}

	public final int getCurrentFrameLength() { return frames[frameIndex].length; }

	public final void setAnchor(int x, int y) {
		anchorX=x; anchorY=y;
	}

	/**
	 * Pushes this sprite's anchor and position onto the new parent, not the other way round; the
	 * position copy passes through the same Gate check as setPosition.
	 */
	public final void setParent(Sprite2 p) {
		(parent=p).setAnchor(anchorX, anchorY);
		parent.setPosition(posX, posY);
	}

	public final void setPosition(int x, int y) {
		// When Gate says to skip, the stored position is left unchanged.
		if(Gate.shouldSkipPositionUpdate()) return;
		posX=x; posY=y;
	}

	public final void paint(Graphics g) {
		if(!visible) return;
		// The caller's clip is saved and restored at the end so the optional clip to the sprite's
		// bounds does not leak out.
		int originalClipX=g.getClipX();
		int originalClipY=g.getClipY();
		int originalClipWidth=g.getClipWidth();
		int originalClipHeight=g.getClipHeight();
		if(clipEnabled) g.setClip(posX, posY, width, height);
		SpriteFrame toDraw = frames[frameIndex];
		// The buffered path is taken only when caching is on and the frame is solid or a redraw is
		// forced; otherwise the frame draws directly at posX, posY.
		if(cacheEnabled && (toDraw.solid || forceRedraw)) {
			ensureBuffer();
			// The buffer is cleared with its graphics' current colour, black unless something
			// changed it, so unpainted areas turn transparent in the loop below.
			bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		}
		// In the buffer the frame renders at 0,0; drawRGB later places the result at posX, posY.
		if(cacheEnabled && (toDraw.solid || forceRedraw)) toDraw.render(bufferGraphics, this, 0, 0, 0);
		else toDraw.render(g, this, posX, posY, 0);
		if(cacheEnabled && (toDraw.solid || forceRedraw)) {
			buffer.getRGB(bufferPixels, 0, width, 0, 0, width, height);
			// opaque black becomes transparent, everything else is tinted
			for(int i=0; i<bufferPixels.length; i++) {
				if(bufferPixels[i] == 0xFF000000) bufferPixels[i] = 0;
				else if(tinted) {
					// Mode 0 ORs the tint bits in, mode 1 ANDs them, so with tint 0xFFFF0000 mode
					// 1 keeps only alpha and red; other modes leave the pixel as read.
					if(tintMode == 0) bufferPixels[i] |= tintColor;
					else if(tintMode == 1) bufferPixels[i] &= tintColor;
				} else bufferPixels[i] = tintColor;
			}
			// processAlpha is true, so the zeroed pixels draw as fully transparent.
			g.drawRGB(bufferPixels, 0, buffer.getWidth(), posX, posY, buffer.getWidth(), buffer.getHeight(), true);
		}
		g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
	}

	private void ensureBuffer() {
		// The buffer is allocated once and keeps the sprite's size from first use, even if width
		// or height change later.
		if(Gate.shouldSkipBufferAllocation()) return;
		if(buffer == null) {
			buffer = Image.createImage(width, height);
			bufferGraphics = buffer.getGraphics();
			bufferPixels = new int[width*height];
		}
	}

	public final void setTintColor(int color) {
		tintColor = color;
		ensureBuffer();
	}

	// returns the index of the frame whose cumulative span (starting at x) contains currentX, or -1
	public final int findFrameAt(int x, long currentX) {
		// Frame end offsets are computed once and cached; lengths 5 and 3 give ends {5,8}.
		if(frameEnds == null) {
			int[] ends=new int[frames.length];
			int totalWidth=0;
			for(int i=0; i<ends.length; i++) {
				ends[i] = totalWidth+frames[i].length;
				totalWidth = ends[i];
			}
			frameEnds=ends;
		}
		// Each frame covers the half-open range from x+start to x+end, so with ends {5,8} and
		// x=10, currentX 12 gives 0, 16 gives 1 and 18 gives -1.
		if(currentX >= x && currentX < x+frameEnds[0]) return 0;
		for(int i=1; i<frameEnds.length; i++) {
			if(currentX >= x+frameEnds[i-1] && currentX < x+frameEnds[i])
				return i;
		}
		return -1;
	}

	public final int getTotalLength() {
		int result=0;
		for(int i=0; i<frames.length; i++) {
			result+=getFrameLength(i);
		}
		return result;
	}

	public final int getFrameLength(int index) { return frames[index].length; }

	/**
	 * Sums the lengths of the frames before the given one, so with lengths 5 and 3, frame 2 starts
	 * at 8.
	 */
	public final int getFrameStart(int width, int frame) {
		int result=0;
		for(int i=0; i<frame; i++) {
			result+=getFrameLength(i);
		}
		return result;
	}

	/**
	 * The anchor is treated as the centre: anchorX 50 and width 100 give a left edge of 0.
	 */
	public final int getLeft() { return anchorX-width/2; }

	public final int getTop() {
		return anchorY-height/2;
	}

	public static Sprite2 loadSprite(int name) {
		// Image sets are then looked up under this folder's imagecontent/ subfolder.
		return loadSpriteResource(String.valueOf(name), "/file/newsprite/");
	}

	public static Sprite2 loadSpriteFrom(int name, String resourcePrefix) {
		return loadSpriteResource(String.valueOf(name), resourcePrefix);
	}

	private static Sprite2 loadSpriteResource(String name, String resourcePrefix) {
		InputStream in=Sprite2.class.getResourceAsStream(resourcePrefix+name);
		// A missing resource yields null rather than an exception, so callers must check the
		// result.
		if(in != null) {
			DataInputStream din = new DataInputStream(in);
			Sprite2 dis = new Sprite2(din, resourcePrefix);
			try {
				din.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return dis;
		} else {
			System.out.println("newsprite error "+name);
			return null;
		}
	}
}
