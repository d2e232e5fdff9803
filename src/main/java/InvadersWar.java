import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class for Invaders' War game.
 * Extends MIDlet to implement J2ME game lifecycle.
 */
public final class InvadersWar extends MIDlet {
    /** The J2ME display manager */
    public Display display;
    
    /** The main game instance */
    private Game game = null;
    
    /**
     * Application startup method.
     * Called by the J2ME runtime to start the MIDlet.
     */
    protected final void startApp() {
        // Any failure while getting the display or building the Game is only printed, so the
        // MIDlet stays started with no game screen set.
        try {
            // Get the display manager
            display = Display.getDisplay(this);
            
            // Create a new game instance
            this.game = new Game(this);
            
            // Display the game
            display.setCurrent(this.game);
            
        } catch (Throwable e) {
            // Print any errors that occur during startup
            e.printStackTrace();
        }
    }
    
    /**
     * Application pause method.
     * Called by the J2ME runtime when the application is paused.
     */
    protected final void pauseApp() {
    }
    
    /**
     * Application destroy method.
     * Called by the J2ME runtime when the application is being terminated.
     * 
     * @param unconditional if true, force termination
     */
    protected final void destroyApp(boolean unconditional) {
        // The unconditional flag is ignored; the runtime is always told the MIDlet is destroyed.
        notifyDestroyed();
    }

    
    /**
     * Exit the application.
     */
    public final void quit() {
        // notifyDestroyed does not call destroyApp, so any cleanup must happen before this point.
        notifyDestroyed();
        notifyDestroyed();
    }

}
