/*
 * Implements a catch script element that, given an error whose code matches its code filter,
 * exposes the error as a pushed script item and runs its child actions. The constructor validates
 * placement and attributes. setError must supply the error before execute, which calls handle to
 * match and push the error record, runs the children, then calls cleanup to pop it. The error
 * record and the evaluated filter stay cached on the element across runs.
 */
package MiraTra;

import java.util.Enumeration;

public class CatchElement
  implements RuntimeAction
{
  private String name = null;
  private ExpressionAttribute codeFilter;
  private boolean caught = false;
  private String errorCodeMatch;
  private ScriptItem errorRecord;
  private String errorName = null;
  private ProviderException error;
  private ScriptNode element;
  static final ElementDefinition DEFINITION = new ElementDefinition("catch", "rsb:catch", "api:catch", "arc:catch");

  public boolean isCaught()
  {
    return this.caught;
  }

  public CatchElement(ScriptNode node)
    throws ScriptSyntaxException
  {
    this.element = node;

    this.name = DEFINITION.getName(this.element);

    this.caught = false;

    ActionBuilder.build(this.element.getParent());

    // Only try, block, loop or script parents are accepted; any other parent is a syntax error at
    // construction time.
    if ((!TryElement.DEFINITION.matches(this.element.getParent().getQualifiedName())) && (!BlockElement.DEFINITION.matches(this.element.getParent().getQualifiedName())) && (!LoopElement.DEFINITION.matches(this.element.getParent().getQualifiedName())) && (!ScriptElement.DEFINITION.matches(this.element.getParent().getQualifiedName()))) {
      throw new ScriptSyntaxException(getName(), getName() + " is not allowed as a child of " + this.element.getParent().getTagName() + ".", this.element);
    }

    // Without a code attribute the filter matches "*"; any attribute other than code is rejected.
    this.codeFilter = new ExpressionAttribute("*", this.element);
    for (Enumeration<ScriptAttribute> attributes = this.element.attributes.elements(); attributes.hasMoreElements();)
    {
      ScriptAttribute attribute = attributes.nextElement();
      String attributeName = attribute.getName();
      String attributeValue = attribute.getValue();
      if (attributeName.equals("code")) {
        this.codeFilter = new ExpressionAttribute(attributeValue, this.element);
      } else {
        throw new ScriptSyntaxException(getName(), "Unknown attribute " + attributeName + ".", this.element);
      }
    }
  }

  @Override
  public void execute(ScriptContext context)
    throws ProviderException
  {
    context.setLine(this.element.line);
    context.enter(this);

    try
    {
      // With no error set the element does nothing, though enter and exit still pair up through
      // the finally block.
      if (this.error == null) {
        return;
      }
      this.caught = handle(this, this.error, context);
      if (this.caught) {
        try {
          Enumeration<ScriptNode> children = this.element.getChildren().elements();

          while (children.hasMoreElements()) {
            ScriptNode child = children.nextElement();
            RuntimeAction action = child.action;

            if (action != null)
              action.execute(context);
          }
        }
        finally
        {
          // cleanup runs even if a child fails, so the error item pushed by handle is always
          // popped.
          cleanup(this, context);
        }
      }
    }
    catch (ProviderException ex) {
      // Failures from matching or from children are reported to the context before being rethrown.
      context.fail(this, ex);

      throw ex;
    }
    finally {
      context.exit(this);
    }
  }

  public static boolean handle(CatchElement catchElement, ProviderException exception, ScriptContext context)
    throws ProviderException
  {
    if (exception == null) {
      return false;
    }
    // The filter is evaluated once and cached, unless it is dynamic, in which case it is
    // re-evaluated for every error.
    if ((catchElement.codeFilter.isDynamic()) || (catchElement.errorCodeMatch == null)) {
      catchElement.errorCodeMatch = catchElement.codeFilter.evaluate(context);
    }
    if (ScriptUtil.matchesCode(exception.getCode(), catchElement.errorCodeMatch))
    {
      String message = exception.getMessage();

      // A null message falls back to the exception's stack trace.
      if (message == null) {
        message = ScriptUtil.stackTraceOf(exception);
      }
      String stackTrace = ScriptUtil.stackTraceOf(exception);

      Throwable cause = exception;

      // Appends each nested cause's message and stack trace, so the _stacktrace attribute covers
      // the whole cause chain.
      while (cause.getCause() != null) {
        cause = cause.getCause();

        stackTrace += System.getProperty("line.separator");
        stackTrace += "InnerException: " + cause.getMessage() + System.getProperty("line.separator");

        stackTrace += ScriptUtil.stackTraceOf(cause);
      }

      ScriptItem currentItem = context.getCurrentItem();

      // The named error item is created on first use and reused on later matches, with its
      // attributes overwritten each time.
      if ((catchElement.errorRecord == null) || (catchElement.errorName == null)) {
        catchElement.errorName = context.createName("_error");
        catchElement.errorRecord = context.createItem(catchElement.errorName);
      }

      catchElement.errorRecord.setAttribute("_description", message);
      catchElement.errorRecord.setAttribute("_message", message);
      catchElement.errorRecord.setAttribute("_code", exception.getCode());
      catchElement.errorRecord.setAttribute("_details", exception.getDetails());
      catchElement.errorRecord.setAttribute("_stacktrace", stackTrace);
      catchElement.errorRecord.setParent(currentItem);
      context.pushItem(catchElement.errorRecord);
      return true;
    }
    return false;
  }

  /**
   * Must follow a handle call that returned true: it pops the item handle pushed and empties the
   * record for reuse.
   */
  public static void cleanup(CatchElement catchElement, ScriptContext context)
    throws ProviderException
  {
    context.popItem();
    catchElement.errorRecord.setName(null);
    catchElement.errorRecord.clear();
  }

  /**
   * Resets caught so a result from a previous run is not reported for the new error.
   */
  public void setError(ProviderException error)
  {
    this.caught = false;
    this.error = error;
  }

  public String getName()
  {
    return this.name;
  }
}
