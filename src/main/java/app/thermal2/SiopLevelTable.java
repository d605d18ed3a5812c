/*
 * Holds a two-column int table. getFirstValue reads column 1 and getSecondValue reads column 0,
 * and allocateTable must run before either is called.
 */
package app.thermal2;

class SiopLevelTable {
  int [][] levelTable;
  int tableIndex;

  public SiopLevelTable(){
    tableIndex = -1;
  }
  public int getFirstValue(int index){
    return levelTable[index][1];
  }
  public int getSecondValue(int index){
    return levelTable[index][0];
  }
  public void allocateTable(int num){
    levelTable = new int[num][2];
  }
}
