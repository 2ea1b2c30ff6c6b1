/*
 * Marks where one named, coloured band starts on a dial; DialUtil draws each band up to the next
 * interval's start or to the dial's maximum.
 */
package ralviza.page.renderer.commons.transformer.dial;

import java.awt.Color;

public class DialInterval implements Comparable {
  
  private Double range;
  
  private String rangeName;
  
  private Color rangeColor;
  
  public DialInterval(String rangeName, Double range, String rangeColor) {
    
    this.range = range;
    this.rangeName = rangeName;
    // Color.decode reads forms such as "#RRGGBB" or "0xRRGGBB" and throws NumberFormatException
    // otherwise. A null colour stays null, and the band is then drawn transparent.
    this.rangeColor = rangeColor != null ? Color.decode(rangeColor) : null;
    
  }
  
  public double getRange() {
    
    return range;
    
  }
  
  public void setRange(Double range) {
    
    this.range = range;
    
  }
  
  public Color getRangeColor() {
    
    return rangeColor;
    
  }
  
  public void setRangeColor(Color rangeColor) {
    
    this.rangeColor = rangeColor;
    
  }
  
  public String getRangeName() {
    
    return rangeName;
    
  }
  
  public void setRangeName(String rangeName) {
    
    this.rangeName = rangeName;
    
  }
  
  /**
   * Intervals with the same name compare as 0 whatever their starts; otherwise starts are ordered,
   * so ("low", 10) sorts before ("high", 50). Any non-DialInterval argument gives -1.
   */
  @Override
  public int compareTo(Object o) {
    
    if (o instanceof DialInterval) {
      DialInterval d = (DialInterval) o;
      if (rangeName.equals(d.getRangeName()))
        return 0;
      return range.compareTo(d.getRange());
      
    }
    
    return -1;
    
  }
  
}
