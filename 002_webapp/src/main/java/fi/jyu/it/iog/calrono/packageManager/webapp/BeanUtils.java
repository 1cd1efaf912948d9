/*
 * Parses the platform's answer text into a deployment report. The report type is registered with
 * an rdf2bean storage, the text is read into that storage, and the first report found is returned.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import java.lang.reflect.InvocationTargetException;

import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.repository.RepositoryException;

import calrono.rdf2bean.core.Storage;

public class BeanUtils {
	public static IPackDeployReport parseDeployPackage(String saplCode) throws RepositoryException, MalformedQueryException, QueryEvaluationException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException  {
		Storage s = Storage.createStorageWithoutObjectProperties();
		s.register(PackageDeploymentReport.class, PackageDeploymentReport.handledResource);
	
		s.read(saplCode);
		
		// Throws NoSuchElementException if the text holds no report.
		return (PackageDeploymentReport) s.getAllResourcesOfThisType(PackageDeploymentReport.class).iterator().next();
	}
}
