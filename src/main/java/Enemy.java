import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents an enemy in the game with different types and behaviors.
 * Manages enemy movement, animation, and interaction with the player.
 */
public final class Enemy {
    // Game state variables
    boolean active = false;
    boolean done;
    
    // Position and dimensions
    int x = 0;
    int y = 0;
    private int timer = 0;
    int frameWidth = 0;
    int height = 0;
    /**
     * Types 0 to 6 are the enemy kinds. Type 7 is the shared death animation that any type with a
     * done check switches to.
     */
    int type = 0;
    
    // Animation frames
    private int heartFrame = 0;
    private int animFrame = 0;
    private int deathFrame = 0;
    
    // Reference to the game instance
    private Game game;

    // Images for different enemy types
    private static Image enemyImage;
    private static Image enemy2Image;
    private static Image objectImage;
    private static Image object2Image;
    private static Image heartImage;

    // Random number generator for enemy placement
    private Random random = new Random();

    /**
     * Creates a new enemy of the specified type.
     * 
     * @param g The game instance
     * @param enemyType The type of enemy to create (0-6)
     */
    public Enemy(Game g, int enemyType) {
        this.game = g;
        this.active = true;
        this.type = enemyType;
        this.timer = 0;
        
        switch (type) {
            case 0: // Basic enemy (type 1)
            case 1: // Basic enemy (type 2)
            case 2: // Basic enemy with animation
                try {
                    if (enemyImage == null) {
                        enemyImage = Image.createImage("/enemy.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
                // enemy.png holds three frames side by side, so one frame is a third of the width,
                // e.g. 96 px gives 32.
                frameWidth = enemyImage.getWidth() / 3;
                height = enemyImage.getHeight();
                
                // Set initial position
                switch (randomBelow(2)) {
                    case 0:
                        x = 400;
                        y = 30;
                        break;
                        
                    case 1:
                        x = 400;
                        y = 80;
                        break;
                }
                placeRandomly();
                break;
                
            case 3: // Special enemy
                try {
                    if (enemy2Image == null) {
                        enemy2Image = Image.createImage("/enemy_2.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
                frameWidth = enemy2Image.getWidth();
                height = enemy2Image.getHeight();
                placeRandomly();
                break;
                
            case 4: // Obstacle type 1
                try {
                    // object2Image and objectImage load the same file into separate static caches,
                    // so it is decoded twice.
                    if (object2Image == null) {
                        object2Image = Image.createImage("/object.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
                frameWidth = object2Image.getWidth();
                height = object2Image.getHeight();
                
                // randomBelow(1) is always 0, so this type always starts at (400, 40).
                switch (randomBelow(1)) {
                    case 0:
                        x = 400;
                        y = 40;
                        break;
                }
                break;
                
            case 5: // Obstacle type 2
                try {
                    if (objectImage == null) {
                        objectImage = Image.createImage("/object.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
                frameWidth = objectImage.getWidth();
                height = objectImage.getHeight();
                
                // randomBelow(1) is always 0, so this type always starts at (400, 130).
                switch (randomBelow(1)) {
                    case 0:
                        x = 400;
                        y = 130;
                        break;
                }
                break;
                
            case 6: // Special enemy (heart)
                try {
                    if (heartImage == null) {
                        heartImage = Image.createImage("/heartcloud.png");
                    }
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
                frameWidth = heartImage.getWidth();
                height = heartImage.getHeight();
                
                switch (randomBelow(3)) {
                    case 0:
                        x = 400;
                        y = 129;
                        break;
                        
                    case 1:
                        x = 400;
                        y = 90;
                        break;
                        
                    case 2:
                        x = 400;
                        y = 30;
                        break;
                }
                break;
        }
    }
    
    /**
     * Generates a random number between 0 (inclusive) and the specified maximum (exclusive).
     * 
     * @param max The upper bound (exclusive)
     * @return A random number between 0 and max-1
     */
    private int randomBelow(int max) {
        // The >>> 2 makes the value non-negative and below 2^30, so the result lies in 0 to max-1.
        // max must be positive; zero throws ArithmeticException.
        return (random.nextInt()>>>2) % max;
    }

    /**
     * Places the enemy at a random position on the right side of the screen.
     */
    private void placeRandomly() {
        switch (randomBelow(3)) {
            case 0:
                x = 400;
                y = 78;
                break;
                
            case 1:
                x = 400;
                y = 123;
                break;
                
            case 2:
                x = 400;
                y = 35;
                break;
        }
    }

    /**
     * Draws the enemy and its explosion animation when defeated.
     * 
     * @param gr The graphics context to draw with
     */
    public final void draw(Graphics gr) {
        // Inactive enemies draw nothing. This covers both enemies that scrolled off and those
        // whose death animation has finished.
        if (!active) {
            return;
        }

        try {
            switch (type) {
                case 0: // Basic enemy (type 1)
                    System.out.println(y);
                    drawClipped(
                            gr,
                            x,
                            y,
                            enemyImage,
                            0,
                            0,
                            enemyImage.getWidth() / 3,
                            enemyImage.getHeight()
                    );
                    
                    // update has no case for type 7, so an exploding enemy stays where it was hit.
                    if (done) {
                        type = 7; // Switch to explosion animation
                    }
                    break;

                case 1: // Basic enemy (type 2)
                    // This draws the third frame at offset 2*(width/3), e.g. 64 on a 96 px sheet.
                    drawClipped(
                            gr,
                            x,
                            y,
                            enemyImage,
                            (enemyImage.getWidth() / 3) << 1,
                            0,
                            enemyImage.getWidth() / 3,
                            enemyImage.getHeight()
                    );
                    
                    if (done) {
                        type = 7; // Switch to explosion animation
                    }
                    break;

                case 2: // Basic enemy with animation
                    // This draws frame animFrame at offset animFrame*(width/3).
                    drawClipped(
                            gr,
                            x,
                            y,
                            enemyImage,
                            (enemyImage.getWidth() / 3) * animFrame,
                            0,
                            enemyImage.getWidth() / 3,
                            enemyImage.getHeight()
                    );
                    
                    if (done) {
                        type = 7; // Switch to explosion animation
                    }
                    break;

                case 3: // Special enemy
                    // This is drawn whole without drawClipped, relying on the full-screen clip
                    // left by earlier draws.
                    gr.drawImage(
                            enemy2Image,
                            x,
                            y,
                            0
                    );
                    
                    if (done) {
                        type = 7; // Switch to explosion animation
                    }
                    break;

                // Obstacles have no done check, so they never explode and only leave by scrolling
                // off. Type 4 shows the right half of the image.
                case 4: // Obstacle type 1
                    drawClipped(
                            gr,
                            x,
                            y,
                            object2Image,
                            object2Image.getWidth() / 2,
                            0,
                            object2Image.getWidth() / 2,
                            object2Image.getHeight()
                    );
                    break;

                case 5: // Obstacle type 2
                    // Type 5 shows the left half of the same image file.
                    drawClipped(
                            gr,
                            x,
                            y,
                            objectImage,
                            0,
                            0,
                            objectImage.getWidth() / 2,
                            objectImage.getHeight()
                    );
                    break;

                case 6: // Special enemy (heart)
                    // The offset is heartFrame times half the image width, e.g. 30 for heartFrame
                    // 1 on a 60 px image.
                    drawClipped(
                            gr,
                            x,
                            y,
                            heartImage,
                            (heartImage.getWidth() / 2) * heartFrame,
                            0,
                            heartImage.getWidth() / 2,
                            heartImage.getHeight()
                    );
                    
                    if (done) {
                        type = 7; // Switch to explosion animation
                    }
                    break;

                case 7: // Explosion animation (shared by all destroyed enemies)
                    // deathFrame runs 0 to 5. Each slice is one sixth of the sheet, e.g. frame 3
                    // of a 120 px sheet starts at offset 60.
                    if (deathFrame <= 5) { // 6 frames of animation
                        drawClipped(
                                gr,
                                x,
                                y,
                                Game.deathImage,
                                (deathFrame * Game.deathImage.getWidth()) / 6,
                                0,
                                Game.deathImage.getWidth() / 6,
                                Game.deathImage.getHeight()
                        );
                        deathFrame++;
                    } else {
                        // Animation complete
                        deathFrame = 0;
                        // Clearing active in the same branch ensures the 10 points are added only
                        // once per enemy.
                        active = false;
                        game.score += 10;
                    }
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Helper method to draw the part of the enemy image.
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
            gr.setClip(x, y, clipW, clipH);
            gr.drawImage(img, x - clipX, y, 0);
            gr.setClip(0, 0, 400, 240);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the enemy's position, animation, and state.
     * Called once per game tick to update enemy behavior.
     */
    public final void update() {
        if (!active) {
            return;
        }

        switch (type) {
            case 0:
            case 1:
            case 3: // Basic enemies and special enemy
                // Move left at the same speed as the scrolling
                x -= game.scrollSpeed;
                
                // Check if off-screen
                if (x <= -56) {
                    active = false;
                }
                break;

            case 2: // Basic enemy with animation
                // Move left at the same speed as the scrolling
                x -= game.scrollSpeed;
                
                // Check if off-screen
                if (x <= -56) {
                    active = false;
                }
                
                // Update animation frame
                if (animFrame < 2) { // Counter cycles 0-2
                    animFrame++;
                } else {
                    animFrame = 0;
                }
                break;

            case 4: // Obstacle type 1
                // Move left
                x -= 8;
                
                // Check if off-screen
                if (x <= -56) {
                    active = false;
                }
                break;

            case 5: // Obstacle type 2
                // Move left
                x -= 8;
                
                // Check if off-screen
                if (x <= -56) {
                    active = false;
                }
                break;

            case 6: // Special enemy (heart)
                // Vertical movement based on player input
                if (game.movingUp) {
                    // The heart moves diagonally: up-left while movingUp is set, down-left
                    // otherwise, always 10 px left per update.
                    y -= 5;
                    x -= 10;
                    
                    // Keep within screen bounds
                    if (y <= 36) {
                        y = 36;
                    } else if (y >= 190) {
                        y = 190;
                    }
                } else if (!game.movingUp) {
                    y += 5;
                    x -= 10;
                    
                    // Keep within screen bounds
                    if (y >= 167) {
                        // When moving down, y is clamped at 167. When moving up, it is clamped at
                        // 36.
                        y = 167;
                    }
                }
                
                // Check if off-screen
                if (x <= -56) {
                    active = false;
                }
                
                // Update animation frame
                if (heartFrame < 1) { // Counter cycles 0-1, one per half of the image
                    heartFrame++;
                } else {
                    heartFrame = 0;
                }
                break;
        }
    }
}
