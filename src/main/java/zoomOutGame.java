import processing.core.PApplet;

public class zoomOutGame extends PApplet{
  int cS = 18;
  int nbX = 18;
  int nbY = 18;
  int squaresToMerge = 2;

  float transition = 1;
  int currentPlayer = 0;
  /**
   * Sized when the object is built, so later changes to nbX or nbY don't resize it.
   */
  Cell [][] cells = new Cell[nbX][nbY];

  public void setup(){
    size(cS*nbX, cS*nbY);
    for (int i = 0; i < nbX; i++) {
      for (int j = 0; j < nbY; j++) {
        cells[i][j] = new Cell(i,j,0); // 0 gris 1 rouge 2 vert
      }
    }

    noStroke();
  }

  public void draw(){
    background(0);
    stroke(128);

    // The merge preview is drawn only once the zoom animation has finished.
    if(transition <= 1){
      // The i+x and j+y indexing needs nbX and nbY to be multiples of squaresToMerge.
      for (int i = 0; i < nbX; i+=squaresToMerge) {
        for (int j = 0; j < nbY; j+=squaresToMerge) {

          int [] statesToMerge = new int [squaresToMerge*squaresToMerge];
          int n = 0;
          for (int x = 0; x < squaresToMerge; x++) {
            for (int y = 0; y < squaresToMerge; y++) {
              statesToMerge[n] = cells[i+x][j+y]. state;
              n++;
            }
          }
          int mergeStates = mergeColors(statesToMerge);
          // Afficher le couleur merged
          if(mergeStates == 0)
            noFill();
          if(mergeStates == 1)
            fill(255,0,0, 160);
          if(mergeStates == 2)
            fill(0,255,0, 160);
          rect(i*cS, j*cS, cS*squaresToMerge, cS*squaresToMerge);
        }
      }
    }
    noStroke();
    // Afficher les cases bounchées
    for (int i = 0; i < nbX; i++) {
      for (int j = 0; j < nbY; j++) {
        cells[i][j].display(transition);
      }
    }
    // Drops by 0.05 per frame and stops at 1, so a transition from 2 lasts 20 frames.
    transition = max(transition-0.05f, 1); // transition reduis jusqu'a 1
  }

  class Cell{
    int x;
    int y;
    int state; // 0 vide 1 rouge 2 vert
    int margin = 2;
    Cell(int i, int j, int state_){
      x = i;
      y = j;
      state = state_;
    }
    public void display(float scale_){
      if(state == 0)
        fill(80, 80, 80);
      if(state == 1)
        fill(255, 0, 0);
      if(state == 2)
        fill(0,255,0);
      if(scale_ > 1){
        // agrandir autour du centre de la grille
        pushMatrix();
        translate(nbX*cS/2.0f,nbY*cS/2.0f);
        scale(scale_, scale_);
        translate(-nbX*cS/2.0f+ cS/2.0f*scale_/squaresToMerge,-nbY*cS/2.0f+ cS/2.0f*scale_/squaresToMerge);
        rect(x*cS,y*cS, cS,cS);
        popMatrix();
      }
      else
        rect(x*cS + margin , y*cS + margin, cS-2*margin,cS-2*margin);
    }
    public void setState(int newState){
      state = newState;
    }
  }
  // Build cells
  public void mousePressed(){
    int x = floor((float) mouseX/cS);
    int y = floor((float) mouseY/cS);
    cells[x][y].setState(currentPlayer+1);
    // Alternates 0 and 1, so placed states are always 1 or 2.
    currentPlayer = (currentPlayer+1)%2;
    checkSandwitch(x,y);
  }
  // ZoomOut
  public void keyPressed(){
    if (keyCode == ENTER){
      // The new grid starts all empty; after the merge only the central block receives states and
      // every outer cell is cleared.
      Cell[][] newCells = new Cell[nbX][nbY];
      for (int i = 0; i < nbX; i++) {
        for (int j = 0; j < nbY; j++) {
          newCells[i][j] = new Cell(i,j,0);
        }
      }

      for (int i = 0; i < nbX; i+=squaresToMerge) {
        for (int j = 0; j < nbY; j+=squaresToMerge) {

          int [] statesToMerge = new int [squaresToMerge*squaresToMerge];
          int n = 0;
          for (int x = 0; x < squaresToMerge; x++) {
            for (int y = 0; y < squaresToMerge; y++) {
              statesToMerge[n] = cells[i+x][j+y].state;
              n++;
            }
          }
          // Places each merged block around the grid centre: with 18 cells and blocks of 2, i=0
          // gives floor(9 - 4.5) = 4 and i=16 gives floor(9 + 3.5) = 12, so the 9x9 result fills
          // indices 4 to 12.
          int iNew = floor(nbX/2.0f + (i - nbX/2.0f)/squaresToMerge);
          int jNew = floor(nbY/2.0f + (j - nbY/2.0f)/squaresToMerge);
          newCells[iNew][jNew] = new Cell(iNew, jNew, mergeColors(statesToMerge));

        }
      }
      cells = newCells;
      // Starting at squaresToMerge makes the cells drawn enlarged, then draw shrinks them back to
      // normal size.
      transition = squaresToMerge;
    }
  }
  public int mergeColors(int[] checkState){
    int[] countState = new int [3];
    for (int i = 0; i < checkState.length; i++) { // on parcourt les (squaresToMerge x squaresToMerge)
      // States must be 0, 1 or 2, or this index goes out of range.
      countState[checkState[i]]++;
    }
    // Empty cells don't count, and a tie, including an all-empty block, gives 0.
    if(countState[1] > countState[2])
      return 1;
    else if(countState[2] > countState[1])
      return 2;
    else
      return 0;
  }

  public void checkSandwitch(int iMove,int jMove){
    // vers la droite
    int iRight = 0; // combien de fois on addition 1 deplaca dans la ligne
    boolean loop = true;
    int i = 1;
    // Stops at the first empty cell or the first cell of the mover's colour; only the second case
    // records a distance, so reaching an empty cell or the edge flips nothing.
    while(iMove+i < nbX && loop == true){
      if(cells[iMove+i][jMove].state == 0){ // si retrove une case vide, ne vaut pas la peine
        loop = false;
      }
      if(cells[iMove+i][jMove].state == cells[iMove][jMove].state){ // on a trouvas la case opposé du meme couleur
        iRight = i;
        loop = false;
      }
      i++;
    }
    // k starts at 0 and rewrites the placed cell itself with the state it already has.
    for (int k = 0; k < iRight; k++) {
      cells[iMove+k][jMove].state = cells[iMove][jMove].state;
    }

    // vers la gauche
    int iLeft = 0; // combien de fois on addition 1 deplaca dans la ligne
    loop = true;
    int j = -1;
    while(iMove+j >= 0 && loop == true){
      if(cells[iMove+j][jMove].state == 0){ // si retrove une case vide, ne vaut pas la peine
        loop = false;
      }
      if(cells[iMove+j][jMove].state == cells[iMove][jMove].state){ // on a trouvas la case opposé du meme couleur
        iLeft = j;
        loop = false;
      }
      j--;
    }
    for (int k = 0; k > iLeft; k--) {
      cells[iMove+k][jMove].state = cells[iMove][jMove].state;
    }

    // vers le bas
    int jDown = 0; // combien de fois on addition 1 deplaca dans la ligne
    loop = true;
    int k = 1;
    while(jMove+k < nbY && loop == true){
      if(cells[iMove][jMove+k].state == 0){ // si retrove une case vide, ne vaut pas la peine
        loop = false;
      }
      if(cells[iMove][jMove+k].state == cells[iMove][jMove].state){ // on a trouvas la case opposé du meme couleur
        jDown = k;
        loop = false;
      }
      k++;
    }
    for (int l = 0; l < jDown; l++) {
      cells[iMove][jMove+l].state = cells[iMove][jMove].state;
    }

    // vers le haut
    int jUp = 0; // combien de fois on addition 1 deplaca dans la ligne
    loop = true;
    int l = -1;
    while(jMove+l >= 0 && loop == true){
      if(cells[iMove][jMove+l].state == 0){ // si retrove une case vide, ne vaut pas la peine
        loop = false;
      }
      if(cells[iMove][jMove+l].state == cells[iMove][jMove].state){ // on a trouvas la case opposé du meme couleur
        jUp = l;
        loop = false;
      }
      l--;
    }
    for (int m = 0; m > jUp; m--) {
      cells[iMove][jMove+m].state = cells[iMove][jMove].state;
    }
  }





  public void checkAllSandwitches(){
    // Reads from the old grid and writes to a copy, so flips made in this pass don't trigger
    // further flips.
    Cell[][] newCells = new Cell[nbX][nbY];
    for (int i = 0; i < nbX; i++) {
      for (int j = 0; j < nbY; j++) {
        newCells[i][j] = new Cell(i,j,cells[i][j].state);
      }
    }

    for (int i = 0; i < nbX; i++) {
      for (int j = 0; j < nbY; j++) {
        //rouge horizontal
        if(i < nbX-2 && cells[i][j].state == 1 && cells[i+1][j].state == 2 && cells[i+2][j].state == 1)
          newCells[i+1][j].state = 1;
          //rouge vertical
        if(j < nbY-2 && cells[i][j].state == 1 && cells[i][j+1].state == 2 && cells[i][j+2].state == 1)
          newCells[i][j+1].state = 1;
          //vert horizontal
        if(i < nbX-2 && cells[i][j].state == 2 && cells[i+1][j].state == 1 && cells[i+2][j].state == 2)
          newCells[i+1][j].state = 2;
          //vert vertical
        if(j < nbY-2 && cells[i][j].state == 2 && cells[i][j+1].state == 1 && cells[i][j+2].state == 2)
          newCells[i][j+1].state = 2;
      }
    }
    cells = newCells;
  }

  static public void main(String[] args) {
    // Must match the class name so Processing can start the sketch.
    String[] appletArgs = new String[] { "zoomOutGame" };
    if (args != null) {
      PApplet.main(concat(appletArgs, args));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
