package calrono.infrastructure.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Puts the one PlatformInterface, to the platform at the init-params host and port, on every
 * request as attribute "platform_interface".
 */
public class PlatformFilter implements Filter {

    private PlatformInterface platform;

    @Override
    public void init(FilterConfig config) {
        platform = new PlatformInterface(config.getInitParameter("host"), Integer.parseInt(config.getInitParameter("port")));
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        request.setAttribute("platform_interface", platform);
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
