/*
 * Entry point of the application. The first startApp starts a Gate, later calls set up the display
 * and title screen, and the running instance is kept in a static field.
 */
package current;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Gate;
import unnamed.TitleCanvas;

public class RPGMIDlet extends MIDlet
{
  /**
   * Set only by setInstance or registerInstance; code that reads it, such as Member.setEquipment,
   * needs one of them to have run.
   */
  public static RPGMIDlet instance;
  public Config config;
  private Display display;
  public static int launchCount = 0;
  public LayerSetup layerSetup;
  public Inventory inventory;
  public Party party;
  public TitleCanvas titleCanvas;

  protected void startApp()
  {
    // The first call creates a Gate with this instance and calls start on it. Every later call
    // goes to initDisplay.
    if (launchCount == 0)
    {
      new Gate(this, 0, 0, 0, 0, 0).start();
      launchCount       = launchCount + 1;
    }
    else
    {
      initDisplay();
    }
  }
  protected void pauseApp()
  {
  }

  public void destroyApp(boolean paramBoolean)
  {
  }

  public void initDisplay()
  {
    // The null check makes this setup run only once, and TitleCanvas runs on its own thread.
    if (display == null)
    {
      display = Display.getDisplay(this);
      titleCanvas = new TitleCanvas();
      Thread localThread = new Thread(titleCanvas);
      localThread.start();
    }
  }
  public void setInstance()
  {
    instance = this;
  }
  public void registerInstance()
  {
    setInstance();
  }
  public void startDisplay()
  {
    initDisplay();
  }
}
