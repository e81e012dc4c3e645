package com.cj.fselect;

/**
 * A single option in a FileSelect box
 *
 */

public class OptionBean {
  /**
   * Plain holder for one rendered cell; every field starts as null or false, and the tag writes an
   * attribute only when its getter returns non-null.
   */
  private String text= null;
  private String value= null;
  private String title= null;
  private boolean selected= false;
  private String className= null;
  private String style= null;
  private String onMouseOver= null;
  private String onMouseOut= null;

  /**
   * OptionBean
   */
  public OptionBean() {
    super();
    // Repeats the field defaults, so a new bean always starts with no text, class or style.
    text= null;
    className= null;
    style= null;
  }

  /***************************************************************************
   * SETTERS
   **************************************************************************/

  /**
   * set style
   */
  public void setStyle(String style){
    this.style= style;
  }

  /**
   * get style
   */
  public String getStyle(){
    return style;
  }

  /**
   * set class name
   */
  public void setClassName(String className){
    this.className= className;
  }

  /**
   * get class name
   */
  public String getClassName(){
    return className;
  }

  /**
   * set text
   */
  public void setText(String text){
    this.text= text;
  }

  /**
   * get text
   */
  public String getText(){
    return text;
  }

  /**
   * set value
   */
  public void setValue(String value){
    this.value= value;
  }

  /**
   * get value
   */
  public String getValue(){
    return value;
  }

  /**
   * set title
   */
  public void setTitle(String title){
    this.title= title;
  }

  /**
   * get title
   */
  public String getTitle(){
    return title;
  }

  /**
   * set selected
   */
  public void setSelected(boolean val){
    // Only doEndTag reads this, and only for options after the first; nothing in the tag sets it.
    selected= val;
  }

  /**
   * get selected
   */
  public boolean getSelected(){
    return selected;
  }

  /**
   * set onMouseOver
   */
  public void setOnMouseOver(String val){
    // Raw JavaScript placed unescaped inside a double-quoted HTML attribute.
    onMouseOver= val;
  }

  /**
   * get onMouseOver
   */
  public String getOnMouseOver(){
    return onMouseOver;
  }

  /**
   * set onMouseOut
   */
  public void setOnMouseOut(String val){
    onMouseOut= val;
  }

  /**
   * get onMouseOut
   */
  public String getOnMouseOut(){
    return onMouseOut;
  }


}
