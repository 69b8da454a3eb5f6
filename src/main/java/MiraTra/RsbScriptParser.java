/*
 * Parses script text into a tree of script nodes and actions by receiving callbacks from a parser
 * engine, then runs the resulting root script. load reads the file and calls parse, which wraps
 * the text in a root script tag, feeds it to the engine and then links the root node's action.
 * Text, declarations and processing instructions become print nodes under the current node, and
 * consecutive text under the same parent is merged into one print action. Callback errors are
 * collected in errorLog and turned into one exception when parsing ends.
 */
package MiraTra;

import java.util.Vector;

public class RsbScriptParser
  implements ScriptHandler, ScriptHolder
{
  public ScriptNode rootElement = null;
  public ScriptElement rootScript = null;

  private String scriptFile = null;

  private String fileName = null;

  /**
   * When true, parse surrounds the text with an opening and closing root script tag.
   */
  public boolean wrapWithRoot = true;

  private ScriptParserEngine engine = null;

  /**
   * Holds whitespace until an element boundary decides whether to print it; characters passes its
   * text straight through.
   */
  private StringBuffer buffer = new StringBuffer();

  /**
   * Set after characters, a declaration or a processing instruction. Only then is buffered
   * whitespace flushed at the next element boundary, so whitespace between bare tags is dropped.
   */
  private boolean pendingText = false;
  private String scriptText = "";
  private boolean verbose = false;
  private String scriptNamespace = null;
  private String errorLog;
  private String encoding = null;
  private String pathPrefix = null;
  /**
   * Cleared by a verbatim start element, so characters ignores text until the next end element.
   */
  private boolean acceptingText = true;
  /**
   * Parent and print action of the last text node, used to append further text instead of adding a
   * node.
   */
  private ScriptNode printParent;
  private PrintAction printNode;

  public RsbScriptParser(String scriptFile, String fileName)
  {
    this.scriptFile = scriptFile;
    this.fileName = fileName;

    this.printParent = null;
    this.printNode = null;
  }

  /**
   * Resolves the path and derives the file name from it; a null path leaves both unset, which
   * makes load fail.
   */
  public RsbScriptParser(String scriptFile)
  {
    if (scriptFile != null) {
      this.scriptFile = ScriptUtil.resolvePath(null, scriptFile);
      this.fileName = ScriptUtil.fileNameOf(this.scriptFile);
    }

    this.printParent = null;
    this.printNode = null;
  }

  @Override
  public ScriptElement getScript()
  {
    return this.rootScript;
  }

  @Override
  public void run(ScriptContext scriptContext)
    throws ProviderException
  {
    try
    {
      // The file name stays pushed for the run and is popped in finally, even if execution throws.
      if (this.fileName != null) {
        scriptContext.fileStack.push(this.fileName);
      }
      if (this.rootScript != null)
        this.rootScript.execute(scriptContext);
    }
    finally
    {
      if (this.fileName != null) scriptContext.fileStack.pop();
    }
  }

  private void loadFrom(String path)
    throws ProviderException
  {
    String text = null;
    if (ScriptUtil.isEmpty(this.encoding))
      text = ScriptUtil.readText(null, path, ScriptSettings.DEFAULT_ENCODING);
    else {
      text = ScriptUtil.readText(null, path, this.encoding);
    }

    parse(this.fileName, path, text, null, null);
  }

  private void flushText()
  {
    // Prints the buffer up to its last newline, dropping a carriage return just before it: "x",
    // CR, LF and two spaces prints "x". Without any newline the whole buffer is printed.
    int end = this.buffer.lastIndexOf("\n");
    String text = null;
    if (end != -1) {
      if ((end > 0) && (this.buffer.charAt(end - 1) == '\r')) end--;
      text = this.buffer.substring(0, end);
    } else {
      text = this.buffer.toString();
    }
    printText(text);
  }

  private void printText(String text)
  {
    try {
      ScriptNode parent = this.engine.currentNode;
      // Text arriving with no current node is discarded.
      if (parent == null) {
        return;
      }
      // Reuses the last print action while the parent is unchanged, so adjacent text pieces end up
      // in one node.
      if ((this.printParent == parent) && (this.printNode != null)) {
        this.printNode.append(text);
        return;
      }

      ScriptNode printElement = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector<>(), new Vector<>(), -1, -1, this.engine, this.engine.line);


      printElement.text.append(text);
      ActionBuilder.build(printElement);
      parent.addChild(printElement);

      this.printParent = parent;
      this.printNode = ((PrintAction)printElement.action);
    }
    catch (ProviderException ex) {
      // Callbacks cannot throw, so failures are logged here and parse raises them once parsing
      // ends.
      this.errorLog = (this.errorLog + "Code: " + ex.getCode() + "\nMessage: " + ScriptParseException.describe(ex) + "\n");
    }
  }

  @Override
  public void characters(String text)
  {
    // Text is printed at once, together with any whitespace buffered before it; null or empty text
    // and text inside a verbatim element are ignored.
    if ((!this.acceptingText) || (text == null) || (text.length() == 0)) {
      return;
    }
    this.buffer.append(text);
    printText(this.buffer.toString());
    this.pendingText = true;
    this.buffer.setLength(0);
  }

  @Override
  public void comment(String text)
  {
  }

  @Override
  public void endElement(String name, String qualifiedName, String namespaceUri, boolean empty)
  {
    // Flushes pending text before building the finished node's action, then drops the current
    // print node so text after this element starts a new one.
    if (this.pendingText && this.acceptingText) {
      flushText();
    }
    this.acceptingText = true;

    this.buffer.setLength(0);
    this.pendingText = false;

    ScriptNode current = this.engine.currentNode;
    try
    {
      ActionBuilder.build(current);

      if (this.printNode != null) {
        this.printNode = null;
      }
    }
    catch (ProviderException ex) {
      this.errorLog = (this.errorLog + ex.getCode() + " -- " + ex.getDetails() + " -- " + ScriptParseException.describe(ex) + "\n");
    }
  }

  @Override
  public void entityReference(String name)
  {
  }

  @Override
  public void error(int line, String message)
  {
  }

  @Override
  public void attributeList(String name, String[] values)
  {
  }

  @Override
  public void whitespace(String text)
  {
    this.buffer.append(text);
  }

  @Override
  public void declaration(String text)
  {
    if ((text == null) || (text.length() == 0)) return;
    ScriptNode parent = this.engine.currentNode;
    if (parent == null)
      return;
    try {
      ScriptNode printElement = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector<>(), new Vector<>(), -1, -1, this.engine, this.engine.line);


      printElement.text.append("<!" + text + ">");
      ActionBuilder.build(printElement);
      parent.addChild(printElement);
      // Declarations get their own print node and keep later text from merging into it.
      this.printNode = null;
    }
    catch (ProviderException ex) {
      this.errorLog = (this.errorLog + "Code: " + ex.getCode() + "\nMessage: " + ScriptParseException.describe(ex) + "\n");
    }

    this.pendingText = true;
  }

  @Override
  public void processingInstruction(String text)
  {
    if ((text == null) || (text.length() == 0)) return;
    ScriptNode parent = this.engine.currentNode;
    if (parent == null)
      return;
    try {
      ScriptNode printElement = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print", new Vector<>(), new Vector<>(), -1, -1, this.engine, this.engine.line);


      printElement.text.append("<?" + text + "?>");
      ActionBuilder.build(printElement);
      parent.addChild(printElement);
      this.printNode = null;
    }
    catch (ProviderException ex) {
      this.errorLog = (this.errorLog + "Code: " + ex.getCode() + "\nMessage: " + ScriptParseException.describe(ex) + "\n");
    }

    this.pendingText = true;
  }

  @Override
  public void startPrefixMapping(String prefix, String uri)
  {
  }

  @Override
  public void startElement(String name, String qualifiedName, String namespaceUri, boolean empty)
  {
    if (this.pendingText && this.acceptingText) {
      flushText();
    }
    if (VerbatimElement.DEFINITION.matches(qualifiedName))
      this.acceptingText = false;
    this.buffer.setLength(0);
    this.pendingText = false;
  }

  @Override
  public void endPrefixMapping(String prefix, String uri)
  {
  }

  public boolean scriptExists()
  {
    if ((this.scriptFile == null) || (this.scriptFile.equals(""))) {
      return false;
    }
    FileChecker checker = new LocalFileChecker(null);
    try {
      // Any checker exception counts as a missing file.
      return checker.exists(this.scriptFile, ""); } catch (Exception ex) {
    }
    return false;
  }

  public void load()
    throws ProviderException
  {
    if ((this.scriptFile == null) || (this.scriptFile.equals(""))) {
      throw new ProviderException("rsb:parse", "The script filename should be specified.");
    }
    if (!scriptExists())
    {
      throw new ProviderException("rsb:parse", "The file '" + this.scriptFile + "' does not exist.");
    }
    loadFrom(this.scriptFile);
  }

  public void parse(String name, String path, String text, String prefix, String suffix)
    throws ProviderException
  {
    try
    {
      this.fileName = name;

      // A fresh strict engine is created for each parse, with this object as both handler and
      // holder and every element definition registered on it.
      this.engine = new ScriptParserEngine(this, this);
      this.engine.setVerbose(this.verbose);
      this.engine.setStrict(true);

      if (path == null) path = "";
      this.engine.scriptPath = path;
      this.engine.scriptName = name;

      ElementDefinition.registerAll(this.engine);

      // Reset for each parse; callbacks append to it, and a non-empty log aborts the parse after
      // all text has been fed.
      this.errorLog = "";
      this.scriptText = text;

      if (this.wrapWithRoot)
      {
        String rootTag = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns?RsbOps/v2/\" xmlns:RSB=\"http://www.rssbus.com/ns?RsbOps/v2/\">";


        this.engine.parse(rootTag);
      }
      if (prefix != null) this.engine.parse(prefix);

      // Records where the caller's text begins, after the wrapper tag and any prefix.
      this.engine.startLine = (this.engine.line - 1);
      this.engine.startColumn = this.engine.column;
      this.acceptingText = true;
      this.engine.parse(text);

      if (suffix != null) this.engine.parse(suffix);
      if (this.wrapWithRoot)
      {

        this.engine.parse("</rsb:script>");
      }
      if (!this.errorLog.equals("")) {
        throw new ProviderException("rsb:parse", "\n" + this.errorLog);
      }
      // Must follow a complete parse: navigates to the root node and takes its action as the
      // script; a null result means no usable root was built.
      linkRoot();

      if (this.rootScript == null) {
        throw new ProviderException("rsb:parse", "The RSBScript being parsed is not a well structured XML document.");
      }
    }
    catch (Exception ex) {
      // Every failure, including the exceptions thrown above, is rethrown as a parse exception
      // carrying the error log and a description.
      throw new ProviderException("rsb:parse", "\n" + this.errorLog + "\n " + ScriptParseException.describe(ex));
    }
  }

  private void linkRoot()
    throws ScriptParseException
  {
    this.engine.navigate("/");
    this.rootElement = this.engine.currentNode;
    this.rootScript = ((ScriptElement)this.rootElement.action);
  }
}
