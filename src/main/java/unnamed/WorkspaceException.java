package unnamed;

/**
 * Exceptional situation while using the workspace.
 * <p/>
 */
public final  class WorkspaceException
   extends ChartException
{
	/**
	 * Only forwards to ChartException; holds no state of its own.
	 */
	public WorkspaceException() {
		super();
	}
	public WorkspaceException(
			ChartError error)
	{
		super(error);
	}
	public WorkspaceException(
			Throwable t)
	{
		super(t);
	}
}
