/*
 * Renders a JSP custom tag as a clickable, scrollable table of a server directory's entries, plus
 * a hidden form field that receives the chosen file name. doStartTag resolves the directory,
 * filters entry names by extension through validName and turns each kept name into an OptionBean
 * through createOption. doEndTag then writes an inline script, the hidden input and the table, and
 * resets the handler through dropData. A page-scope counter shared by every box on a page supplies
 * default ids and decides whether the shared element-lookup function is emitted. In the browser,
 * per-box script variables named after the id track cell backgrounds and the option count.
 */
package com.cj.fselect;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * The SelectFileTag tag generates the FileSelect box
 *
 */

public class SelectFileTag extends BodyTagSupport {
  /**
   * Key of the page-scope Integer that counts the boxes already rendered on the page; it is also
   * the prefix of generated ids, so a box without an id becomes this prefix plus the current
   * count.
   */
  static final private String SELECTFILEBOX= "slflbxcj2005";             //Internal name for parameter

  private String name= null;
  private String id= null;
  private String className= null;
  private String style= null;
  private String background= null;
  private String listBorderWidth= "1px";
  private String listBorderColor= "black";
  private String listWidth= "150px";
  private String listHeight= "80px";
  private String currentBackground= "yellow";
  private String selectedBackground= "black";
  private String optionsClassName= null;
  private String optionsStyle= null;
  private String onChange= null;
  private boolean autoSubmit= false;
  private String directory= null;
  /**
   * Comma-separated extension list as stored by setExt, always ending in a comma, or null to admit
   * every entry.
   */
  private String ext= null;



  private Collection collection= null;
  private Iterator iterator= null;
  private Enumeration enumeration= null;
  private Object array[]= null;
  /**
   * Cells per table row before doEndTag starts a new row.
   */
  private int columns= 2;
  private boolean disabled= false;
  /**
   * OptionBean entries in directory listing order, built in doStartTag and consumed by doEndTag.
   */
  private Vector options= null;

  /********************************************************************
   * SETTERS
   *******************************************************************/
  public void setName(String name) {
    this.name= name;
  }

  public String getName() {
    return name;
  }

  public void setId(String id) {
    this.id= id;
  }

  public String getId() {
    return id;
  }

  public void setClassName(String className) {
    this.className= className;
  }

  public String getClassName() {
    return className;
  }

  public void setStyle(String style) {
    this.style= style;
  }

  public String getStyle() {
    return style;
  }

  public void setColumns(int columns) {
    this.columns= columns;
  }

  public int getColumns() {
    return columns;
  }
  public void setListBorderWidth(String listBorderWidth) {
    this.listBorderWidth= listBorderWidth;
  }

  public String getListBorderWidth() {
    return listBorderWidth;
  }
  public void setListBorderColor(String listBorderColor) {
    this.listBorderColor= listBorderColor;
  }

  public String getListBorderColor() {
    return listBorderColor;
  }
  public void setListWidth(String listWidth) {
    this.listWidth= listWidth;
  }

  public String getListWidth() {
    return listWidth;
  }
  public void setListHeight(String listHeight) {
    this.listHeight= listHeight;
  }

  public String getListHeight() {
    return listHeight;
  }
  public void setCurrentBackground(String currentBackground) {
    this.currentBackground= currentBackground;
  }

  public String getCurrentBackground() {
    return currentBackground;
  }
  public void setSelectedBackground(String selectedBackground) {
    this.selectedBackground= selectedBackground;
  }

  public String getSelectedBackground() {
    return selectedBackground;
  }
  public void setOptionsClassName(String optionsClassName) {
    this.optionsClassName= optionsClassName;
  }

  public String getOptionsClassName() {
    return optionsClassName;
  }

  public void setOptionsStyle(String optionsStyle) {
    this.optionsStyle= optionsStyle;
  }

  public String getOptionsStyle() {
    return optionsStyle;
  }

  public void setOnChange(String onChange) {
    this.onChange= onChange;
  }

  public String getOnChange() {
    return onChange;
  }
  public void setDisabled(boolean disabled) {
    this.disabled= disabled;
  }

  public boolean getDisabled() {
    return disabled;
  }

  public void setAutoSubmit(boolean val) {
    autoSubmit= val;
  }

  public boolean getAutoSubmit() {
    return autoSubmit;
  }

  public void setDirectory(String directory) {
    this.directory= directory;
  }

  public String getDirectory() {
    return directory;
  }

  public void setExt(String extensions) {
    // The trailing comma terminates the last entry too, which validName relies on: "GIF,JPG" is
    // stored as "GIF,JPG,".
    this.ext= extensions+",";
  }

  public String getExt() {
    return ext;
  }

  public void addElement(OptionBean bean){
    if (options==null) options= new Vector();
    if (options.size()<5)
      options.addElement(bean);
  }

  public SelectFileTag() {
    super();
  }

    /*******************************************
     * Process
     *******************************************/
  public int doStartTag() throws JspException {
    // Relative directories are resolved against the web application root by lookupFile.
    File f = lookupFile(directory);
    if (f==null) throw new JspException("could not get directory "+directory);
    if (!f.isDirectory()) throw new JspException("could not get directory "+directory);
    if (!f.canRead()) throw new JspException("could not read directory "+directory);
    // File.list returns null when the directory cannot be listed; the box then has no options and
    // doEndTag writes nothing.
    String names[]= f.list();
    if (names==null) {
      options= new Vector();
    } else {
      //Get the number of elements currently in the pageContext.
      // Next generate a unique ID for the selectbox (if not set in the tag)
      Integer i= (Integer)pageContext.getAttribute(SELECTFILEBOX,PageContext.PAGE_SCOPE);
      int count= 0;
      if (i!=null)
        count= i.intValue();
      // The id must be fixed before createOption runs, because the mouse handlers built there
      // embed it. The counter is only read here; doEndTag increments it.
      if (id==null)
        id= SELECTFILEBOX+count;

      for(int x=0; x<names.length; x++){
        String n= names[x];
        if (validName(n,ext))
          createOption(directory,n);
      }

    }
    // The body is buffered so that doAfterBody can discard it.
    return EVAL_BODY_BUFFERED;
  }

  public int doAfterBody() throws JspException {
      BodyContent body = getBodyContent();
      if (body != null) {
        // Any body output is thrown away, and SKIP_BODY stops further evaluation, so the tag's
        // body never reaches the page.
        body.clearBody();
      }
      return SKIP_BODY;
  }

    /*******************************************
     * Finish
     *******************************************/
  public int doEndTag() throws JspException {
    StringBuffer sb = new StringBuffer("");

    if (options==null) { //No elements, nothing to do
      return EVAL_PAGE;
    } else if (options.size()==0) { //No elements, nothing to do
      return EVAL_PAGE;
    }

    OptionBean b= (OptionBean)options.elementAt(0);
    String val= b.getValue();
    String text= b.getText();

    for(int x=1; x<options.size(); x++){
      b= (OptionBean)options.elementAt(x);
      if (b.getSelected()) {
        val= b.getValue();
        text= b.getText();
      }
    }

      //Get the number of elements currently in the pageContext and
      // generate a unique ID for the selectbox (if not set in the tag)
    Integer i= (Integer)pageContext.getAttribute(SELECTFILEBOX,PageContext.PAGE_SCOPE);
    int count= 0;
    boolean firstBox= false;
    if (i!=null) count= i.intValue();

    // This only applies when doStartTag did not already assign an id.
    if (id==null) id= SELECTFILEBOX+count;
    //Increment and store total number of displays in the pageContext
    count++;
    // getFileSelectElem is emitted only with the first box on a page; each box gets its own
    // setSelectedFile<id> with its own colours, onChange and autoSubmit.
    if (count==1) firstBox= true;

       //get the javascript Code
    sb.append("\n<script language=\"JavaScript\" type=\"text/javascript\">\n");
    // Three script variables per box: cb<id> holds the last saved background, cb<id>0 the cell's
    // original background ('und' until the first mouse-over), and cb<id>1 the option count that
    // setSelectedFile loops over.
    sb.append("var cb");
    sb.append(id);
    sb.append("='';\n");
    sb.append("var cb");
    sb.append(id);
    sb.append("0='und';\n");
    sb.append("var cb");
    sb.append(id);
    sb.append("1="+options.size()+";\n");
    sb.append(getJavaScript(firstBox));
    sb.append("</script>\n");
    // The incremented count is stored so that the next box on the page gets a new default id and
    // skips the shared helper function.
    pageContext.setAttribute(SELECTFILEBOX,new Integer(count),PageContext.PAGE_SCOPE);

    //Add hidden field
    sb.append("<input type=\"hidden\" name=\"");
    // The hidden field carries the selection on form submit. Its id is the box id plus "0", which
    // is the id setSelectedFile looks up, and its value starts empty.
    sb.append(name);
    sb.append("\" value=\"");
    sb.append("\" id=\"");
    sb.append(id+"0");
    sb.append("\">\n");

    //Add outer div
    sb.append("<div id=\"");
    sb.append(id);
    sb.append("\"");
    if (className!=null) {
      sb.append(" class=\"");
      sb.append(className);
      sb.append("\"");
    }
    sb.append(" style=\"");
    sb.append("width:");
    sb.append(listWidth);
    sb.append(";");
    sb.append("height:");
    sb.append(listHeight);
    sb.append(";");
    sb.append("cursor:pointer;");
    sb.append("border-style:solid;");
    sb.append("border-width:");
    sb.append(listBorderWidth);
    sb.append(";");
    sb.append("border-color:");
    sb.append(listBorderColor);
    sb.append(";");
    // The user style comes after the defaults so its declarations override them; a missing
    // semicolon is added so "overflow:auto" stays a separate declaration.
    if (style!=null) {
      sb.append(style);
      if (!style.endsWith(";")) sb.append(";");
    }
    sb.append("overflow:auto;\">\n");

    int rowCount= 1;

    //adding table
    sb.append("<table border=\"0\" width=\"100%\">\n");
    //adding options
    sb.append("<tr>");
    for(int x=0; x<options.size(); x++){
          b= (OptionBean)options.elementAt(x);
          // Starts a new row once the current one holds columns cells. For example, columns=2 and
          // three options give cells td1 and td2, then a new row holding td3.
          if (rowCount>columns) {
            rowCount=1;
            sb.append("</tr><tr>");
          }
          if (rowCount<=columns) {
            sb.append("<td id='td");
            // Cell ids are 1-based ("td" + id + position), matching the i=1..cb<id>1 loop in the
            // generated script.
            sb.append(id+(x+1)+"'");
            if (b.getClassName()!=null) {
              sb.append(" class=\"");
              sb.append(b.getClassName());
              sb.append("\"");
            }
            if (b.getStyle()!=null) {
              sb.append(" style=\"");
              sb.append(style);
              sb.append("\"");
            }
            if (b.getOnMouseOver()!=null) {
              sb.append(" onMouseOver=\"");
              sb.append(b.getOnMouseOver());
              sb.append("\"");
            }
            if (b.getOnMouseOut()!=null) {
              sb.append(" onMouseOut=\"");
              sb.append(b.getOnMouseOut());
              sb.append("\"");
            }
            sb.append(">");
          }
          rowCount++;
          sb.append("<a ");
          if (optionsClassName!=null) {
            sb.append(" class=\"");
            sb.append(optionsClassName);
            sb.append("\"");
          }
          sb.append(" style=\"");
          if (optionsStyle==null)
            sb.append("text-decoration:none;");
          else
            sb.append(optionsStyle);
          // Each link calls this box's own handler with the box id, the value escaped by
          // prepareText, the link's cell and the option-count variable.
          sb.append("\" href=\"javascript:setSelectedFile");
          sb.append(id+"('");
          sb.append(id);
          sb.append("','");
          sb.append(prepareText(b.getValue()));
          sb.append("',getFileSelectElem('");
          sb.append("td");
          sb.append(id+(x+1)+"')");
          sb.append(",");
          sb.append("cb");
          sb.append(id+"1");
          sb.append(")\"");
          if (b.getTitle()!=null) {
            sb.append(" title=\"");
            sb.append(b.getTitle());
            sb.append("\"");
          }
          sb.append(">");
          // The text was already HTML-escaped in createOption, so it is appended as is.
          sb.append(b.getText());
          sb.append("</a>\n");
          sb.append("</td>");
    }

    //fill rest of table with empty columns
    while (rowCount<=columns) {
      sb.append("<td>&nbsp;</td>");
      rowCount++;
    }
    sb.append("</tr>");
    ///Closing table
    sb.append("</table>");
    sb.append("</div>\n");
    ///finished with the highlighting list box

    //Writing output
    try {
      // Any write failure is rethrown as a JspException carrying the cause's text.
      this.pageContext.getOut().write(sb.toString());
    } catch(Exception c1) {
      throw new JspException("Could not write data "+c1.toString());
    }

    // State is cleared after each use so that a reused handler instance starts from the defaults.
    dropData();
    return(EVAL_PAGE);
  }

    /*******************************************
     * Release objects
     *******************************************/
  public void release() {
    dropData();
    super.release();
  }

    /*******************************************
     * Drop instance data
     *******************************************/
  private void dropData() {
    //Drop all local Instance data from this class
    name= null;
    id= null;
    className= null;
    style= null;
    // These values must match the field initializers, or a reused handler would render differently
    // from a new one.
    columns= 2;
    autoSubmit= false;
    listBorderWidth= "1px";
    listBorderColor= "black";
    listWidth= "150px";
    listHeight= "80px";
    currentBackground= "yellow";
    selectedBackground= "black";
    optionsClassName= null;
    optionsStyle= null;
    onChange= null;
    disabled= false;
    options= null;
    directory= null;
    ext= null;
  }

    /*******************************************
     * Prepare option string for JavaScript
     *******************************************/
  private String prepareText(String val) {
    // Escapes a value for a single-quoted script string that sits inside a double-quoted href
    // attribute; for example, it's becomes it\'s. '%' becomes "%25" because a javascript: URL is
    // percent-decoded before it runs.
    StringBuffer sb = new StringBuffer("");
    char c;

    for(int x=0; x<val.length(); x++){
      c= val.charAt(x);
      switch (c) {
        case '\'' :
          sb.append("\\'");
          break;
        case '"' :
          sb.append("&quot;");
          break;
        case '\\' :
          sb.append("\\\\");
          break;
        case '\n' :
          sb.append("\\n");
          break;
        case '\r' :
          sb.append("\\r");
          break;
        case '%' :
          sb.append("%25");
          break;
        case '&' :
          sb.append("&amp;");
          break;
        case '<' :
          sb.append("&lt;");
          break;
        case '>' :
          sb.append("&gt;");
          break;
        default :
          sb.append(c);
          break;
      }
    }
    return sb.toString();
  }

    /*******************************************
     * Encode plain text for HTML output
     *******************************************/
  private String escapeHtml(String val) {
    // Escapes the five HTML-special characters so a file name displays literally; "a&b.txt" is
    // shown through "a&amp;b.txt".
    StringBuffer sb = new StringBuffer("");
    for(int x=0; x<val.length(); x++){
      char c= val.charAt(x);
      switch (c) {
        case '&' : sb.append("&amp;"); break;
        case '<' : sb.append("&lt;"); break;
        case '>' : sb.append("&gt;"); break;
        case '"' : sb.append("&quot;"); break;
        case '\'' : sb.append("&#39;"); break;
        default : sb.append(c); break;
      }
    }
    return sb.toString();
  }

   /*******************************************
     * createOption - Creates a corresponding option bean
     *                from the filename
     *******************************************/
  private void createOption(String dir, String filename) throws JspException {
    SimpleDateFormat sf;
    OptionBean bean= new OptionBean();
    // The displayed text is escaped, while the value stays the bare entry name rather than the
    // full path.
    String text= escapeHtml(filename); //Text to display
    String value= filename; //Value setting
    int size;

    String directory= dir;
    // Adds a separator if the directory lacks one so that name concatenation yields a path, for
    // example "files" and "a.txt" give "files/a.txt".
    if (!directory.endsWith("/") && !directory.endsWith("\\"))
      directory+= "/";
    if (filename.startsWith("/") || filename.startsWith("\\"))
      filename= directory+filename.substring(1);
    else
      filename= directory+filename;

    File f= lookupFile(filename);
    String title="";
    if (f.isDirectory()){
        title= "Directory";
        // Directories are shown inside angle brackets, written as entities because text is
        // inserted into the HTML unescaped.
        text= "&lt;"+text+"&gt;";
    }  else {
        Date date= new Date(f.lastModified());
        sf = new SimpleDateFormat("MM/dd/yyyy");
        // Size in whole kilobytes, rounded up by adding one: 2048 bytes gives 3K and an empty file
        // gives 1K.
        size= (int)((f.length()/1024)+1);
        title= ""+size+"K "+sf.format(date);
    }
    bean.setTitle(title);
    bean.setText(text);
    bean.setValue(value);

    // On the first hover the cell's original background is saved in cb<id>0. Each hover then saves
    // the current background in cb<id>, which setSelectedFile compares with selectedBackground to
    // tell whether the cell is already selected.
    bean.setOnMouseOver("if (cb"+id+"0=='und') cb"+id+"0=this.style.background;"+"cb"+id+"=this.style.background;this.style.background='"+currentBackground+"';");
    bean.setOnMouseOut("this.style.background=cb"+id+";");

    addElement(bean);
  }

  /*******************************************
     * Lookup the file
     *******************************************/
  private File lookupFile(String filename) {
    // Absolute paths are used as given; relative ones are resolved under the real path of the web
    // application root.
    File f= new File(filename);
    if (!f.isAbsolute())
      f= new File(pageContext.getServletContext().getRealPath("/"),filename);
    return f;
  }

  /*******************************************
     * validName - confirms that the filename should be
     *             added
     *******************************************/
  private boolean validName(String filename, String ext) {
    String fileExt;

    // With no extension list, every entry is accepted.
    if (ext==null) return true;
    int idx = filename.lastIndexOf(".");
    // Names without a dot, such as "README", or ending in a dot, such as "file.", pass only when
    // the list has an empty entry (",,", as in "GIF,,JPG") or is just "," from setExt("").
    if (idx<0 || idx==(filename.length()-1)) {
      if (ext.indexOf(",,")>=0 || ext.equals(",")) return true;
      return false;
    }
    fileExt= filename.substring(idx+1);
    // Whole entries only: "DOC," does not admit "C".
    if ((","+ext).indexOf(","+fileExt.toUpperCase()+",")>=0) return true;
    return false;
  }

  /*******************************************
     * Get javascript Code
     *******************************************/
  private String getJavaScript(boolean firstBox) {
    StringBuffer sb = new StringBuffer("");

      //add java code
    if (firstBox) {
      // Looks up an element by id through whichever DOM access the browser offers.
      sb.append("function getFileSelectElem(id){\n");
      sb.append("if (document.getElementById) return document.getElementById(id);\n");
      sb.append("else if (document.layers) return document.layers[id];\n");
      sb.append("else if (document.all) return document.all[id];}\n");
    }

    sb.append("function setSelectedFile"+id+"(id,val,obj,cnt){\n");
    // o is the hidden field, whose id is the box id followed by "0".
    sb.append("o=getFileSelectElem(id+'0'); \n");
    // If the hovered cell was already selected, the click deselects it: the field is cleared and
    // the original background restored. Otherwise the value is stored, the cell is painted
    // selectedBackground and every other cell is reset.
    sb.append("if (cb");
    sb.append(id);
    sb.append("=='");
    sb.append(selectedBackground);
    sb.append("'){");
    sb.append("o.value='';\n");
    sb.append("cb");
    sb.append(id);
    sb.append("=cb");
    sb.append(id);
    sb.append("0;");
    sb.append("obj.style.background=");
    sb.append("cb");
    sb.append(id);
    sb.append("0;");
    sb.append("}else {");
    sb.append("o.value=val;\n");
    sb.append("obj.style.background='");
    sb.append(selectedBackground);
    sb.append("';");
    sb.append("cb");
    sb.append(id);
    sb.append("='");
    sb.append(selectedBackground);
    sb.append("';");
    // Walks cells 1 to the option count by their generated ids, resetting every cell except the
    // clicked one.
    sb.append("for (i=1; i<=cb"+id+"1; i++){");
    sb.append("o1=getFileSelectElem('td'+id+i);");
    sb.append("if (o1.id!=obj.id) o1.style.background=cb"+id+"0;");
    sb.append("}");
    sb.append("}");

    // User onChange code and the optional submit of the hidden field's form run at the end of
    // every click handler.
    if (onChange!=null){
      sb.append(onChange);
      if (!onChange.endsWith(";")) sb.append(";");
    }
    // Submits the form that contains the hidden field, so the new value is sent.
    if (autoSubmit) sb.append(" o.form.submit();");
    sb.append("} \n");

    return sb.toString();
  }

}
