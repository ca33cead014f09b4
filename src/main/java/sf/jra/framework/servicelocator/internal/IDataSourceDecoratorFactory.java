package sf.jra.framework.servicelocator.internal;

import javax.sql.DataSource;

/**
 * Callers must test the result for null before using it in place of the original.
 */
public interface IDataSourceDecoratorFactory 
{
	/**
	 * Creates a decorator of the data source, if the factory supports creating
	 * a decorator for the class of the data source provided.  Returns null otherwise.
	 */
	DataSource createDecorator(DataSource ds);
}
