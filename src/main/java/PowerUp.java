import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a power-up item in the game that gives the player special powers.
 * Power-ups appear randomly and can upgrade the player's weapons or add new abilities.
 */
public final class PowerUp {
    // Game state variables
    boolean active = false;
    boolean done = false;
    
    // Position and dimensions
    int x = 0;
    int y = 0;
    int halfWidth = 0;
    int height = 0;
    
    // Animation and state
    private int frame = 0;
    private int state = 0;
    
    // Reference to the game instance
    private Game game;
    
    // Images for different power-up types
    private static Image powerImageA; // First power-up type
    private static Image powerImageB; // Second power-up type
    
    // Random number generator for placement
    private Random random = new Random();

    /**
     * Creates a new power-up at a random position.
     * 
     * @param g The game instance
     * @param type Ignored; the power-up always starts in state 2
     */
    public PowerUp(Game g, int type) {
        this.game = g;
        this.active = true;
        // The state is always 2 here, whatever type is passed. State 3 is the collection
        // explosion.
        this.state = 2; // Default state
        
        switch (state) {
            case 1: // Power-up type A
                // If loading fails, the error is only printed. The getWidth call below then throws
                // out of the constructor.
                try {
                    if (powerImageA == null) {
                        powerImageA = Image.createImage("/power.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                halfWidth = powerImageA.getWidth() / 2;
                height = powerImageA.getHeight();
                placeRandomly();
                break;
                
            case 2: // Power-up type B
                try {
                    // The image is cached in a static field, so it is loaded once and shared by
                    // every power-up.
                    if (powerImageB == null) {
                        powerImageB = Image.createImage("/power.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                // The stored width is half the image width because draw shows only a half-width
                // window, e.g. a 40 px image gives 20.
                halfWidth = powerImageB.getWidth() / 2;
                height = powerImageB.getHeight();
                placeRandomly();
                break;
        }
    }

    /**
     * Draws the power-up and its explosion animation when collected.
     * 
     * @param gr The graphics context to draw with
     */
    public final void draw(Graphics gr) {
        if (active) {
            try {
                switch (state) {
                    case 1: // Draw power-up type A
                        drawClipped(
                            gr,
                            x,
                            y,
                            powerImageA,
                            (powerImageA.getWidth() / 2) << 1,
                            0,
                            powerImageA.getWidth() / 2,
                            powerImageA.getHeight()
                        );
                        
                        if (done) {
                            state = 3; // Switch to explosion state
                        }
                        break;
                        
                    case 2: // Draw power-up type B
                        // This shows the left half of the image, at offset 0 with half the width.
                        drawClipped(
                            gr,
                            x,
                            y,
                            powerImageB,
                            0,
                            0,
                            powerImageB.getWidth() / 2,
                            powerImageB.getHeight()
                        );
                        
                        // done is set from outside. The next draw after that starts the explosion,
                        // and movement below stops because it requires !done.
                        if (done) {
                            state = 3; // Switch to explosion state
                        }
                        break;
                        
                    case 3: // Show explosion animation
                        // Each explosion frame is one third of the sheet wide. For example, on a
                        // 90 px sheet frame 2 is drawn from offset 60 and is 30 px wide.
                        if (frame <= 2) { // 3 frames of animation
                            drawClipped(
                                gr,
                                x,
                                y,
                                Game.explosionImage,
                                (frame * Game.explosionImage.getWidth()) / 3,
                                0,
                                Game.explosionImage.getWidth() / 3,
                                Game.explosionImage.getHeight()
                            );
                            frame++;
                        } else {
                            // Animation complete - update game state
                            if (game.level < 4) {
                                game.level++;
                            }

                            frame = 0;
                            // Clearing active in the same tick ensures the 20 points are added
                            // exactly once and stops both drawing and movement.
                            active = false;
                            game.score += 20;
                        }
                        break;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        // Update power-up position (moving left)
        if (active && !done) {
            switch (state) {
                case 1:
                    x -= 5;
                    if (x < 0) {
                        active = false;
                    }
                    break;
                    
                case 2:
                    x -= 5;
                    // The power-up is dropped as soon as its left edge passes x = 0, before it has
                    // fully left the screen.
                    if (x < 0) {
                        active = false;
                    }
                    break;
            }
        }
    }

    /**
     * Places the power-up at a random position on the right side of the screen.
     */
    private void placeRandomly() {
        // The >>> 1 clears the sign bit, so the remainder is always 0 to 2. All three spots start
        // at the right screen edge, x = 400.
        switch ((random.nextInt() >>> 1) % 3) {
            case 0:
                x = 400;
                y = 150;
                break;
                
            case 1:
                x = 400;
                y = 100;
                break;
                
            case 2:
                x = 400;
                y = 60;
                break;
        }
    }

    /**
     * Helper method to draw the part of the power-up image.
     * 
     * @param gr The graphics context to draw with
     * @param x X position to draw at
     * @param y Y position to draw at
     * @param img The image to draw
     * @param clipX X offset in the image
     * @param clipY Y offset in the image
     * @param clipW Width of the clip region
     * @param clipH Height of the clip region
     */
    private void drawClipped(Graphics gr, int x, int y, Image img, int clipX, int clipY, int clipW, int clipH) {
        try {
            // The clip is limited to one frame's window, and the image is shifted left by clipX so
            // the chosen frame lands at x. For example, clipX 20 draws the image at x - 20.
            gr.setClip(x, y, clipW, clipH);
            gr.drawImage(img, x - clipX, y, 0);
            // This restores the full 400x240 screen clip, which later unclipped draws depend on.
            gr.setClip(0, 0, 400, 240);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
