/*
 * Two-phase builder: fills shared component attributes, then builds each bean's component.
 */
package sf.jra.framework.ejb_2.server;

import java.util.Map;

public interface IComponentBuilder
{
   public void initializeComponentContext( Map componentAttributes );

   public Object build(BaseConfigurableStatelessSessionBean slsb);
}
