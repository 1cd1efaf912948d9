/*
 * Deploys a package file through the platform's package manager agent and turns the agent's answer
 * into a report. The constructor takes the platform interface stored on the servlet request and
 * fetches the agent wrapper from it. deployPack sends the file's absolute path as an action
 * argument and blocks on the synchronous action. It then appends " . " to the answer and parses
 * the result with BeanUtils.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import calrono.infrastructure.web.AgentWrapper;
import calrono.infrastructure.web.NoSuchAIAException;
import calrono.infrastructure.web.NoSuchWorkerException;
import calrono.infrastructure.web.PlatformInterface;
import calrono.ontology.infra;
import calrono.ontology.ubid;
import calrono.util.saplbuilder.ActionArgumentContainer;
import calrono.util.saplbuilder.Literal;

/**
 * Uses the package manager agent of the platform to deploy packages.
 */
public class PackUploaderServices implements IPackUploaderServices {
	private AgentWrapper packageManagerAgent;
	Logger logger = LoggerFactory.getLogger(PackUploaderServices.class); // slf4j logger
	
	public PackUploaderServices(HttpServletRequest request) throws NoSuchWorkerException, NoSuchAIAException {
		// If the request has no "platform_interface" attribute, pi is null and the next line
		// throws NullPointerException.
		PlatformInterface pi = (PlatformInterface) request.getAttribute("platform_interface");
		this.packageManagerAgent= pi.getAIA().getAIAWrapper(infra.PackageManagerAgent);				
	}
	
	public IPackDeployReport deployPack(File packLoaction) {
		
		ActionArgumentContainer params = new ActionArgumentContainer();
		Literal packageLocation = new Literal(packLoaction.getAbsolutePath());
		params.addArgument(ubid.packageLocation, packageLocation);
		logger.debug("(1) Deploying package: "+packLoaction.getAbsolutePath());
		String result = packageManagerAgent.syncAction(ubid.DeployPackageAction, params);
		logger.debug("(2) Answer came: "+result);
		try{
			return BeanUtils.parseDeployPackage(sanitizeMessageContent(result));
		}catch(Exception e){
			// Any parsing failure, including an unknown status, becomes an Error that carries the
			// raw answer.
			throw new Error("Problem with parsing the answer about UBI package deployment (answer="+result+")", e);
		}
	}
	
	

	private String sanitizeMessageContent(String result) {
		// For the bean...
		return result+" . ";
	}
}
