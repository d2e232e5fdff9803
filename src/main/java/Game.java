/*
 * Runs a side-scrolling shooter on a 400 by 240 canvas. The constructor loads the four images into
 * static fields and starts a thread whose loop calls tick, then repaint and serviceRepaints, then
 * sleeps 80 ms. tick and paint are both synchronized on the Game, so spawning, movement, hit tests
 * and pruning never interleave with drawing. The key handlers run on the event thread and only set
 * playerMove, movingUp and running, or add a bomb.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. Runs the game loop, scrolls the background, spawns enemies and power-ups,
 * moves the player and checks bombs against enemies and the player against power-ups.
 */
public final class Game extends Canvas implements Runnable {
    // Player position; a bomb starts 60 px right of and 15 px below it
    int playerX = 10;
    int playerY = 100;
    private int playerMove = 0;

    // Scrolling and player state read by the sprites
    int scrollSpeed = 5;
    boolean movingUp = false;
    int score = 0;
    /** Raised by power-ups up to 4; the number of bombs that may fly at once. */
    int level = 1;

    // Sprites on screen
    Vector enemies = new Vector();
    Vector powerUps = new Vector();
    Vector bombs = new Vector();

    // Death sheet of six frames (Enemy) and explosion sheet of three frames (PowerUp)
    static Image deathImage;
    static Image explosionImage;
    private static Image playerImage;
    private static Image backgroundImage;

    /**
     * Stays between -395 and 0 while scrollSpeed is 5, as tick wraps it back by 400.
     */
    private int backgroundX = 0;
    /**
     * Tick counter that drives the spawn intervals.
     */
    private int ticks = 0;
    /**
     * Cleared by a soft key; the loop ends after its current sleep.
     */
    private boolean running = true;
    private InvadersWar midlet;
    private Random random = new Random();

    /**
     * The images are loaded before the thread starts because tick reads playerImage's size; a
     * missing resource throws IOException and no loop is started.
     */
    public Game(InvadersWar midlet) throws IOException {
        this.midlet = midlet;
        setFullScreenMode(true);
        deathImage = Image.createImage("/death.png");
        explosionImage = Image.createImage("/explosion.png");
        playerImage = Image.createImage("/player.png");
        backgroundImage = Image.createImage("/background.png");
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            tick();
            // paint runs once a tick; power-ups and bombs move inside their draw
            repaint();
            serviceRepaints();
            try {
                // With 80 ms of sleep plus the work, there are at most about 12 ticks a second.
                Thread.sleep(80);
            } catch (InterruptedException ie) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    /**
     * One step of the game: spawning, movement, hits and pick-ups, and dropping what is inactive.
     * It shares the Game's lock with paint, so the sprite lists do not change while they are drawn.
     */
    private synchronized void tick() {
        ticks++;
        if (ticks % 20 == 0) {
            // The unsigned shift makes the value non-negative, so the kind is always 0 to 6.
            enemies.addElement(new Enemy(this, (random.nextInt() >>> 1) % 7));
        }
        // One power-up every 100 ticks, at least 8 s apart.
        if (ticks % 100 == 0) {
            powerUps.addElement(new PowerUp(this, 0));
        }

        backgroundX -= scrollSpeed;
        // Example: 0, -5, ... -395, then -400 wraps to 0; paint draws a second copy 400 px to the
        // right to fill the gap.
        if (backgroundX <= -400) {
            backgroundX += 400;
        }

        // The player moves while UP or DOWN is held and stays on the screen
        playerY += playerMove;
        // Example: if the image is 30 px tall, y is held between 0 and 210.
        if (playerY < 0) {
            playerY = 0;
        } else if (playerY > 240 - playerImage.getHeight()) {
            playerY = 240 - playerImage.getHeight();
        }

        // Each enemy moves once, then is tested against every bomb as a point inside its
        // frameWidth by height box.
        for (int i = 0; i < enemies.size(); i++) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            enemy.update();
            for (int j = 0; j < bombs.size(); j++) {
                Bomb bomb = (Bomb) bombs.elementAt(j);
                // The active and done checks keep a spent bomb or an already hit enemy from
                // counting twice.
                if (bomb.active && enemy.active && !enemy.done
                        && bomb.x >= enemy.x && bomb.x < enemy.x + enemy.frameWidth
                        && bomb.y >= enemy.y && bomb.y < enemy.y + enemy.height) {
                    enemy.done = true;
                    // The bomb is used up, so one bomb stops at most one enemy.
                    bomb.active = false;
                }
            }
        }

        for (int i = 0; i < powerUps.size(); i++) {
            PowerUp powerUp = (PowerUp) powerUps.elementAt(i);
            // Box overlap with strict bounds, using the power-up's halfWidth as its width.
            if (powerUp.active && !powerUp.done
                    && powerUp.x < playerX + playerImage.getWidth() && playerX < powerUp.x + powerUp.halfWidth
                    && powerUp.y < playerY + playerImage.getHeight() && playerY < powerUp.y + powerUp.height) {
                powerUp.done = true;
            }
        }

        // Removal runs backwards so that removing an element does not skip the one after it.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            if (!((Enemy) enemies.elementAt(i)).active) {
                enemies.removeElementAt(i);
            }
        }
        for (int i = powerUps.size() - 1; i >= 0; i--) {
            if (!((PowerUp) powerUps.elementAt(i)).active) {
                powerUps.removeElementAt(i);
            }
        }
        for (int i = bombs.size() - 1; i >= 0; i--) {
            if (!((Bomb) bombs.elementAt(i)).active) {
                bombs.removeElementAt(i);
            }
        }
    }

    protected final synchronized void paint(Graphics g) {
        // Nothing is drawn outside the 400 by 240 play area.
        g.setClip(0, 0, 400, 240);
        g.drawImage(backgroundImage, backgroundX, 0, 0);
        g.drawImage(backgroundImage, backgroundX + 400, 0, 0);
        g.drawImage(playerImage, playerX, playerY, 0);

        // Sprites are drawn over the player, and the score text last, on top.
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).draw(g);
        }
        for (int i = 0; i < powerUps.size(); i++) {
            ((PowerUp) powerUps.elementAt(i)).draw(g);
        }
        for (int i = 0; i < bombs.size(); i++) {
            ((Bomb) bombs.elementAt(i)).draw(g);
        }

        g.setColor(0x000000);
        g.drawString("Score: " + score + "  Level: " + level, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        // Full screen shows no commands, so either soft key leaves the game
        if (keyCode == -6 || keyCode == -7) {
            // The loop is stopped before the MIDlet quits.
            running = false;
            midlet.quit();
            return;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                movingUp = true;
                playerMove = -5;
                break;

            case DOWN:
                movingUp = false;
                playerMove = 5;
                break;

            case FIRE:
                // level is the number of bombs that may fly at once
                if (bombs.size() < level) {
                    bombs.addElement(new Bomb(this));
                }
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        // Releasing any key stops the player.
        playerMove = 0;
    }
}
