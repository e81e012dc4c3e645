/*
 * Tests the file-selection box tag end to end: each test fetches a JSP page through an HtmlUnit
 * client, then reads the rendered tables of links, the hidden fields and the cell styles. Helpers
 * find a box's cell by its link text, click it with pointer-over and pointer-out around the click,
 * and read the hidden field whose id is the box id followed by 0. Each test uses its own client,
 * which close shuts after the test.
 */
package com.cj.fselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

/**
 * The tag as a web application joins it: the pages and folders in src/test/webapp are compiled
 * and rendered by the Jetty container that the build starts before the tests, and read over
 * HTTP by a headless browser that also runs the box's script.
 */
public class SelectFileTagTest {
  /**
   * Page names are appended directly, so a test.url value must end with a slash.
   */
  static final private String URL= System.getProperty("test.url", "http://localhost:18089/");

  /**
   * JUnit builds a new instance for each test, so each test has its own client and options; the
   * status setting changed in missingDirectoryEndsPage does not carry over to other tests.
   */
  private WebClient client= new WebClient();

  @After
  public void close() {
    client.close();
  }

  private HtmlPage get(String page) throws Exception {
    return client.getPage(URL+page);
  }

  /** The texts of the cells of one box, in any order. */
  private static Set<String> texts(HtmlPage p, String id) {
    Set<String> set= new HashSet<String>();
    // Collected into a set, so order and duplicate names are lost; the padding cell has no link
    // and is not counted.
    for (DomElement a : p.getElementById(id).getElementsByTagName("a")) set.add(a.getTextContent());
    return set;
  }

  private static Set<String> set(String... texts) {
    return new HashSet<String>(Arrays.asList(texts));
  }

  /** The cell of a box that shows text. */
  private static HtmlElement cell(HtmlPage p, String id, String text) {
    // Returns the link's parent, the cell, because the highlight is read from the cell's style; a
    // name that is not there fails the test instead of returning null.
    for (HtmlElement a : p.getHtmlElementById(id).getElementsByTagName("a"))
      if (a.getTextContent().equals(text)) return (HtmlElement)a.getParentNode();
    throw new AssertionError("no cell "+text+" in "+id);
  }

  /** Clicks a cell as a user does: pointer over the cell, click on its link, pointer out. */
  private void click(HtmlElement td) throws Exception {
    // Sends the pointer events a browser would, so the box's script sees the same sequence and the
    // style is read after the pointer has left.
    td.mouseOver();
    td.getElementsByTagName("a").get(0).click();
    td.mouseOut();
  }

  private static String field(HtmlPage p, String id) {
    // The script writes the chosen name into this value attribute; it is empty once the chosen
    // cell is clicked again.
    return p.getHtmlElementById(id+"0").getAttribute("value");
  }

  private static String background(HtmlElement td) {
    return td.getAttribute("style");
  }

  @Test
  public void rendersBoxOverFolder() throws Exception {
    HtmlPage p= get("box.jsp");
    assertFalse(p.getWebResponse().getContentAsString().contains("BODYTEXT"));
    // Boxes without id are numbered on the page; the hidden field is the box id followed by 0.
    HtmlElement hidden= p.getHtmlElementById("slflbxcj200510");
    assertEquals("hidden", hidden.getAttribute("type"));
    assertEquals("some", hidden.getAttribute("name"));
    assertEquals("mine", p.getHtmlElementById("mine0").getAttribute("name"));
    assertEquals(set("x.txt"), texts(p, "mine"));
    // Six entries in files, at most five cells.
    assertEquals(5, texts(p, "slflbxcj20050").size());

    assertEquals(set("a.txt", "README", "<sub>"), texts(p, "slflbxcj20051"));
    assertEquals("Directory", cell(p, "slflbxcj20051", "<sub>").getElementsByTagName("a").get(0).getAttribute("title"));
    // The expected title is the size in K, then the last-modified date as MM/dd/yyyy, read from
    // the same file the server lists; the relative path needs the project root as working
    // directory.
    String date= new SimpleDateFormat("MM/dd/yyyy").format(new Date(new File("src/test/webapp/files/a.txt").lastModified()));
    assertEquals("1K "+date, cell(p, "slflbxcj20051", "a.txt").getElementsByTagName("a").get(0).getAttribute("title"));
    // Three cells in rows of two: the second row holds one cell and one padding cell.
    DomElement table= p.getElementById("slflbxcj20051");
    assertEquals(2, table.getElementsByTagName("tr").size());
    assertEquals(4, table.getElementsByTagName("td").size());
    // Index 3 is the fourth cell, the padding after the third name in row two, holding only a
    // non-breaking space.
    assertEquals("\u00a0", table.getElementsByTagName("td").get(3).getTextContent());
  }

  @Test
  public void extFilter() throws Exception {
    HtmlPage p= get("ext.jsp");
    // Upper-case entries match any case of extension.
    assertEquals(set("a.txt", "b.JPG"), texts(p, "e1"));
    // README passes only with an empty entry, as in box.jsp.
    assertEquals(set("a.txt"), texts(p, "e2"));
    // Whole entries only: C is the tail of DOC, yet main.c is not listed.
    assertEquals(set("c.doc"), texts(p, "e3"));
    // Lower-case entries match nothing, and a box with no cells writes nothing.
    assertNull(p.getElementById("e4"));
  }

  @Test
  public void missingDirectoryEndsPage() throws Exception {
    // Otherwise the 500 status throws before the body can be checked.
    client.getOptions().setThrowExceptionOnFailingStatusCode(false);
    Page p= client.getPage(URL+"error.jsp");
    String body= p.getWebResponse().getContentAsString();
    assertEquals(500, p.getWebResponse().getStatusCode());
    // The body is the failure message, so a failing run shows the page.
    assertTrue(body, body.contains("could not get directory nosuch"));
  }

  @Test
  public void clickTogglesSelection() throws Exception {
    HtmlPage p= get("script.jsp");
    HtmlElement a= cell(p, "slflbxcj20050", "a.txt");
    HtmlElement b= cell(p, "slflbxcj20050", "b.JPG");
    click(a);
    assertEquals("a.txt", field(p, "slflbxcj20050"));
    assertTrue(background(a).contains("black"));
    // onChange runs on every click.
    assertEquals("a.txt", p.getTitleText());
    click(b);
    assertEquals("b.JPG", field(p, "slflbxcj20050"));
    assertTrue(background(b).contains("black"));
    assertFalse(background(a).contains("black"));
    // A second click on the chosen cell clears both the field and the highlight.
    click(b);
    assertEquals("", field(p, "slflbxcj20050"));
    assertFalse(background(b).contains("black"));
  }

  @Test
  public void boxesKeepSeparateSelections() throws Exception {
    HtmlPage p= get("script.jsp");
    click(cell(p, "slflbxcj20050", "a.txt"));
    // The second box has fewer cells than the first.
    click(cell(p, "slflbxcj20051", "plain.txt"));
    assertEquals("plain.txt", field(p, "slflbxcj20051"));
    // The double quotes check that the name survives the script and the field unchanged.
    click(cell(p, "slflbxcj20051", "say \"hi\".txt"));
    assertEquals("say \"hi\".txt", field(p, "slflbxcj20051"));
    assertEquals("a.txt", field(p, "slflbxcj20050"));
    assertTrue(background(cell(p, "slflbxcj20050", "a.txt")).contains("black"));
    // Only the first box has an onChange.
    assertEquals("a.txt", p.getTitleText());
  }

  @Test
  public void autoSubmitPostsChosenName() throws Exception {
    HtmlPage p= get("submit.jsp");
    click(cell(p, "slflbxcj20050", "say \"hi\".txt"));
    // The click submits the form, so the window now holds the response page rather than p.
    HtmlPage posted= (HtmlPage)client.getCurrentWindow().getEnclosedPage();
    assertEquals("say \"hi\".txt", posted.getElementById("posted").getTextContent());
  }
}
