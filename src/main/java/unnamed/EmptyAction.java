/*
 * Action that does nothing; the FarmScreen argument is ignored.
 */
package unnamed;

final class EmptyAction implements Action
{
	public final void perform()
	{

	}
	EmptyAction(FarmScreen vpScreen) {

	}
}
