// Stand-in for the Tapsell SDK's injector: hands out the one direct-ad service.
package ir.tapsell.sdk;

public class TapsellInjector {
    private static final DirectCommunicationService directCommunicationService = new DirectCommunicationService();

    public DirectCommunicationService getDirectCommunicationService() {
        return directCommunicationService;
    }
}
