/*
 * Terms of the deployment exchange. A request is DeployPackageAction with packageLocation. The
 * reply is a PackageDeploymentReport carrying a deploymentStatus value and the package name.
 */
package calrono.ontology;

import calrono.util.saplbuilder.Resource;

/** The ubid vocabulary, http://www.calrono.jyu.fi/ubid# */
public class ubid {

    public static final String NS = "http://www.calrono.jyu.fi/ubid#";
    public static final Resource DeployPackageAction = new Resource(NS + "DeployPackageAction");
    public static final Resource packageLocation = new Resource(NS + "packageLocation");
    public static final Resource PackageDeploymentReport = new Resource(NS + "PackageDeploymentReport");
    public static final Resource deploymentStatus = new Resource(NS + "deploymentStatus");
    public static final Resource deploymentStatusSuccess = new Resource(NS + "deploymentStatusSuccess");
    public static final Resource deploymentStatusFailed = new Resource(NS + "deploymentStatusFailed");
    public static final Resource deploymentStatusTimedOut = new Resource(NS + "deploymentStatusTimedOut");
    public static final Resource packageName = new Resource(NS + "packageName");
}
