import static org.junit.Assert.*;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;

public class zoomOutGameTest {
  zoomOutGame sketch = new zoomOutGame();
  Semaphore drawn = new Semaphore(0);

  // chaque test lance le sketch pour de vrai et attend sa premiere image
  @Before
  public void start() throws InterruptedException {
    // Processing then calls draw() below after each draw() of the sketch
    sketch.registerMethod("draw", this);
    PApplet.runSketch(new String[] { "zoomOutGame" }, sketch);
    assertTrue(drawn.tryAcquire(20, TimeUnit.SECONDS));
  }

  // appelee par Processing apres chaque draw() : on garde l'image et on arrete la boucle
  public void draw() {
    // freeze the loop so the pixels read by the test stay those of this image until frame() asks
    // for the next one
    sketch.noLoop();
    sketch.loadPixels();
    drawn.release();
  }

  // redraw() est perdu s'il arrive avant la fin de l'image precedente : on le redemande
  void frame() throws InterruptedException {
    // 50 tries of 100 ms: give up after about 5 seconds
    for (int t = 0; t < 50; t++) {
      sketch.redraw();
      if (drawn.tryAcquire(100, TimeUnit.MILLISECONDS))
        return;
    }
    fail("pas d'image");
  }

  void click(int i, int j) {
    // +9 aims inside the cell, not on its edge: cell (2,3) gives (2*cS+9, 3*cS+9)
    sketch.mouseX = i*sketch.cS + 9;
    sketch.mouseY = j*sketch.cS + 9;
    sketch.mousePressed();
  }

  int state(int i, int j) {
    return sketch.cells[i][j].state;
  }

  int pixel(int x, int y) {
    // drop the alpha byte so pixels compare with plain 0xRRGGBB values
    return sketch.pixels[y*sketch.width + x] & 0xFFFFFF;
  }

  @Test
  public void startOpensEmptyBoard() {
    assertTrue(sketch.frame.isShowing());
    assertEquals(324, sketch.width);
    assertEquals(324, sketch.height);
    assertEquals(18, sketch.cells.length);
    for (int i = 0; i < 18; i++) {
      assertEquals(18, sketch.cells[i].length);
      for (int j = 0; j < 18; j++)
        assertEquals(0, state(i, j));
    }
    assertEquals(0x505050, pixel(9, 9)); // case grise
  }

  @Test
  public void clicksPlaceRedThenGreen() {
    click(2, 3);
    click(5, 7);
    assertEquals(1, state(2, 3));
    assertEquals(2, state(5, 7));
  }

  int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

  // rouge (ou vert) a d cases dans les quatre directions, l'autre couleur juste a cote, puis le centre
  void surround(int c, int d) {
    // c-d and c+d must stay inside the 18x18 board
    for (int[] v : directions) {
      click(c + d*v[0], c + d*v[1]);
      click(c + v[0], c + v[1]);
    }
    click(c, c);
    for (int[] v : directions)
      assertEquals(d == 2, state(c + v[0], c + v[1]) == state(c, c));
  }

  @Test
  public void captureTurnsUntilOwnStoneAndStopsAtEmptyCell() {
    surround(3, 2);
    surround(12, 3);
  }

  @Test
  public void previewTintsEachBlockByMajority() throws InterruptedException {
    click(2, 2);
    click(0, 0);
    click(3, 3);
    frame();
    assertEquals(0xA00000, pixel(53, 45)); // marge du bloc (2,2) : rouge
    assertEquals(0x00A000, pixel(17, 9)); // bloc (0,0) : vert
    assertEquals(0x000000, pixel(89, 81)); // bloc vide : pas de teinte
  }

  @Test
  public void enterMergesBlocksAroundCentre() throws InterruptedException {
    click(0, 0);
    click(2, 0);
    click(0, 1);
    click(16, 16);
    click(3, 1);
    sketch.keyCode = PApplet.ENTER;
    sketch.keyPressed();
    assertEquals(1, state(4, 4));
    assertEquals(0, state(5, 4)); // egalite
    assertEquals(2, state(12, 12));
    assertEquals(0, state(0, 0));
    assertEquals(2, sketch.transition, 0);
    for (int f = 0; f < 21; f++)
      frame();
    assertEquals(1, sketch.transition, 0);
  }

  void put(int i, int j, int state) {
    sketch.cells[i][j].setState(state);
  }

  @Test
  public void checkAllSandwitchesTurnsSingleStones() {
    for (int j : new int[] {5, 17}) { // a travers, jusqu'a la derniere ligne
      put(0, j, 1);
      put(1, j, 2);
      put(2, j, 1);
    }
    for (int i : new int[] {5, 17}) { // vers le bas, jusqu'a la derniere colonne
      put(i, 0, 2);
      put(i, 1, 1);
      put(i, 2, 2);
    }
    put(7, 10, 1); // deux pierres tenues : pas de changement
    put(8, 10, 2);
    put(9, 10, 2);
    put(10, 10, 1);
    sketch.checkAllSandwitches();
    assertEquals(1, state(1, 5));
    assertEquals(1, state(1, 17));
    assertEquals(2, state(5, 1));
    assertEquals(2, state(17, 1));
    assertEquals(2, state(8, 10));
    assertEquals(2, state(9, 10));
  }
}
