/*
 * Builds a deployment report from one RDF resource read by the rdf2bean storage. The constructor
 * maps the resource's deploymentStatus value onto the three DeploymentStatus constants and reads
 * the package name. getStatus wraps the stored status in a new view on each call.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import java.util.Map;
import java.util.Set;

import calrono.ontology.ubid;
import calrono.rdf2bean.core.RDFResource;
import calrono.rdf2bean.core.RDFUtils;
import calrono.rdf2bean.core.Storage;
import calrono.rdf2bean.core.StorageException;
import calrono.util.saplbuilder.Resource;

public class PackageDeploymentReport extends RDFResource implements IPackDeployReport {

	/**
	 * Report type URI with its brackets removed; BeanUtils registers this class under it.
	 */
	public static String handledResource = RDFUtils.getRidOfBrackets(ubid.PackageDeploymentReport);
	
	private DeploymentStatus deploymentStatus;

	private String packageName;
	
	
	public PackageDeploymentReport(String resourceURI, Map<String, Set<String>> props, Storage s) throws ResourceNotFoundException, StorageException {
		super(resourceURI, props, s);
		Resource deplStatus = this.getSingleResourceValue(ubid.deploymentStatus);
		if(ubid.deploymentStatusSuccess.equals(deplStatus)){
			this.deploymentStatus  = DeploymentStatus.Success;
		}else if(ubid.deploymentStatusFailed.equals(deplStatus)){
			this.deploymentStatus = DeploymentStatus.Failure;
		}else if(ubid.deploymentStatusTimedOut.equals(deplStatus)){
			this.deploymentStatus = DeploymentStatus.TimedOut;
		}else{
			// Any other status value aborts construction, so a built report always has one of the
			// three statuses.
			throw new ResourceNotFoundException(deplStatus);
		}
		this.packageName = this.getSingleStringValue(ubid.packageName);
	}

	@Override
	public String getPackageName() {
		return this.packageName;
	}

	@Override
	public IPackDeployStatus getStatus() {
		return new IPackDeployStatus() {

			@Override
			public String stringRepresentation() {
				return deploymentStatus.toString();
			}

			@Override
			public boolean isSuccess() {
				if(DeploymentStatus.Success==deploymentStatus){
					return true;
				}else{
					return false;
				}
			}
		};
	}
}
