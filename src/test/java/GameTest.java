/*
 * Starts the InvadersWar MIDlet once in MicroEmulator on a 400 by 240 device and polls for up to 5
 * s until its Game becomes the current screen. The tests then read and set the Game's package
 * fields directly. Any change that tick must not see half done is made inside synchronized (game),
 * which also pauses the loop. clearScreen resets the lists and the player's row so the tests do
 * not depend on each other's leftovers.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The game as a player starts it: MicroEmulator runs the InvadersWar MIDlet headless in this JVM,
 * and the tests act on the running Game screen. A test that holds the Game's lock stops its loop.
 */
public class GameTest {
    static Game game;

    @BeforeClass
    public static void startMIDlet() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "400", "240", "InvadersWar"});
        // setCurrent reaches the display through the emulator's event queue
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Poll every 100 ms, giving up after 50 tries.
        for (int i = 0; i < 50 && game == null; i++) {
            Thread.sleep(100);
            game = (Game) display.getCurrent();
        }
    }

    /** Empties the screen and puts the player at the top, out of reach of every power-up. */
    private static void clearScreen() {
        game.enemies.removeAllElements();
        game.powerUps.removeAllElements();
        game.bombs.removeAllElements();
        game.playerY = 0;
    }

    @Test
    public void enemiesComeInFromTheRightMoveLeftAndArePainted() throws InterruptedException {
        // The device size matches the area paint clips to.
        assertEquals(400, game.getWidth());
        assertEquals(240, game.getHeight());
        synchronized (game) {
            clearScreen();
        }
        // A spawn comes every 20 ticks, so 5 s is ample.
        for (int i = 0; i < 50 && game.enemies.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Enemy enemy = (Enemy) game.enemies.elementAt(0);
        int x = enemy.x;
        // Roughly three ticks of movement.
        Thread.sleep(300);
        assertTrue(enemy.x < x);

        synchronized (game) {
            // A red enemy, whatever kind came in
            enemy.type = 0;
            Image screen = Image.createImage(400, 240);
            game.paint(screen.getGraphics());
            int[] pixel = new int[1];
            screen.getRGB(pixel, 0, 1, enemy.x + 1, enemy.y + 1, 1, 1);
            // The mask drops the alpha byte before comparing.
            assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
        }
    }

    @Test
    public void upMovesThePlayerUpAndDownMovesItDown() throws InterruptedException {
        // keyPressed sets playerMove to -5, so about three ticks in 300 ms leave y below 100.
        game.playerY = 100;
        game.keyPressed(game.getKeyCode(Canvas.UP));
        Thread.sleep(300);
        game.keyReleased(game.getKeyCode(Canvas.UP));
        assertTrue(game.movingUp);
        assertTrue(game.playerY < 100);

        // Example: 190 plus 5 a tick reaches the clamp at 210 in four ticks, and 500 ms gives
        // about six.
        game.playerY = 190;
        game.keyPressed(game.getKeyCode(Canvas.DOWN));
        Thread.sleep(500);
        game.keyReleased(game.getKeyCode(Canvas.DOWN));
        assertFalse(game.movingUp);
        assertEquals(210, game.playerY);
    }

    @Test
    public void fireSendsNoMoreBombsThanTheLevel() throws InterruptedException {
        Bomb bomb;
        synchronized (game) {
            clearScreen();
            game.level = 1;
            game.keyPressed(game.getKeyCode(Canvas.FIRE));
            // Refused, as level 1 allows one bomb in flight.
            game.keyPressed(game.getKeyCode(Canvas.FIRE));
            assertEquals(1, game.bombs.size());
            bomb = (Bomb) game.bombs.elementAt(0);
            assertEquals(game.playerX + 60, bomb.x);
        }
        Thread.sleep(300);
        // Bombs move inside draw, so a few painted frames carry it right.
        assertTrue(bomb.x > game.playerX + 60);
    }

    @Test
    public void aBombDestroysTheEnemyItMeetsForTenPoints() throws InterruptedException {
        Enemy enemy = new Enemy(game, 0);
        int score;
        synchronized (game) {
            clearScreen();
            enemy.x = 200;
            // The player sits at y 0, so the bomb starts at y 15, inside this enemy's row.
            enemy.y = 0;
            game.enemies.addElement(enemy);
            score = game.score;
            game.keyPressed(game.getKeyCode(Canvas.FIRE));
        }
        // The hit only marks done; the test waits until the enemy's own drawing clears active.
        for (int i = 0; i < 50 && enemy.active; i++) {
            Thread.sleep(100);
        }
        assertFalse(enemy.active);
        assertEquals(score + 10, game.score);
    }

    @Test
    public void thePlayerCollectsAPowerUpForTwentyPointsAndALevel() throws InterruptedException {
        PowerUp powerUp = new PowerUp(game, 0);
        int score;
        synchronized (game) {
            clearScreen();
            game.level = 1;
            powerUp.x = 100;
            // Placed in the top row, where clearScreen put the player.
            powerUp.y = 0;
            game.powerUps.addElement(powerUp);
            score = game.score;
        }
        // Waits until the pick-up has finished showing.
        for (int i = 0; i < 50 && powerUp.active; i++) {
            Thread.sleep(100);
        }
        assertTrue(powerUp.done);
        assertEquals(score + 20, game.score);
        // One power-up raises level 1 to 2.
        assertEquals(2, game.level);
    }

    @Test
    public void eachKindLeavesOnceItsXReachesMinus56() {
        synchronized (game) {
            for (int type = 0; type <= 6; type++) {
                Enemy enemy = new Enemy(game, type);
                enemy.x = -40;
                for (int i = 0; i < 5; i++) {
                    enemy.update();
                    // For every kind, the enemy must stay active while x is above -56 and stop
                    // once x reaches it.
                    assertEquals("type " + type + " at " + enemy.x, enemy.x > -56, enemy.active);
                }
            }
        }
    }

    @Test
    public void theHeartFollowsMovingUpBetweenItsClamps() {
        synchronized (game) {
            boolean movingUp = game.movingUp;
            Enemy heart = new Enemy(game, 6);
            // Far to the right, so only its vertical movement matters here.
            heart.x = 10000;
            heart.y = 100;
            game.movingUp = true;
            heart.update();
            // One update moves 5 px up.
            assertEquals(95, heart.y);
            for (int i = 0; i < 40; i++) {
                heart.update();
            }
            // The top clamp is 36.
            assertEquals(36, heart.y);
            game.movingUp = false;
            heart.update();
            // Turning around moves 5 px down.
            assertEquals(41, heart.y);
            for (int i = 0; i < 40; i++) {
                heart.update();
            }
            // The bottom clamp is 167.
            assertEquals(167, heart.y);
            // Restored for the other tests.
            game.movingUp = movingUp;
        }
    }

    @Test
    public void theHeartShowsOnEveryFrame() {
        synchronized (game) {
            Enemy heart = new Enemy(game, 6);
            int[] pixel = new int[1];
            for (int i = 0; i < 3; i++) {
                heart.update();
                Image screen = Image.createImage(400, 240);
                heart.draw(screen.getGraphics());
                screen.getRGB(pixel, 0, 1, heart.x + 1, heart.y + 1, 1, 1);
                // Pink on each of three successive frames.
                assertEquals("update " + (i + 1), 0xFF69B4, pixel[0] & 0xFFFFFF);
            }
        }
    }

    @Test
    public void pointsComeOncePerEnemyAndPowerUpAndObstaclesNeverExplode() {
        synchronized (game) {
            Image screen = Image.createImage(400, 240);
            Enemy enemy = new Enemy(game, 0);
            Enemy obstacle = new Enemy(game, 4);
            PowerUp powerUp = new PowerUp(game, 0);
            // done is set without a hit, and 20 draws let each play out.
            enemy.done = true;
            obstacle.done = true;
            powerUp.done = true;
            game.level = 4;
            int score = game.score;
            for (int i = 0; i < 20; i++) {
                enemy.draw(screen.getGraphics());
                obstacle.draw(screen.getGraphics());
                powerUp.draw(screen.getGraphics());
            }
            assertFalse(enemy.active);
            assertFalse(powerUp.active);
            assertTrue(obstacle.active);
            assertNotEquals(7, obstacle.type);
            // 10 for the enemy plus 20 for the power-up, and nothing for the obstacle.
            assertEquals(score + 30, game.score);
            // Level already at 4 is not raised.
            assertEquals(4, game.level);
        }
    }
}
