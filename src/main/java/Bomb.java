/*
 * A bomb projectile that spawns 60 pixels right of and 15 below the player's position. Each draw
 * call renders it and then moves it 15 pixels right, until it reaches x 400 and deactivates. The
 * image loads on first draw and is shared by all bombs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bomb {
    boolean active = false;
    int x;
    int y;
    private Game game;

    private static Image bombImage = null;

    public Bomb(Game game) {
        this.game = game;
        this.active = true;
        this.x = this.game.playerX + 60;
        this.y = this.game.playerY + 15;
    }

    public final void draw(Graphics graphics) {
        if (bombImage == null) {
            bombImage = loadImage("/bomb.png");
        }
        try {
            if (active) {
                graphics.drawImage(bombImage, this.x, this.y, 0);
            }
        } catch (Exception exp) {
            System.out.println("Exception in draw bomb :" + exp.toString());
        }
        if (active) {
            // Movement happens only inside draw. From x 70, twenty-two steps reach 400, and the
            // next draw deactivates the bomb.
            if (this.x < 400) {
                this.x += 15;
                return;
            }
            this.active = false;
        }
    }

    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception exp) {
            System.out.println("Error in Create Image" + path + " " + exp.toString());
            return null;
        }
    }
}
