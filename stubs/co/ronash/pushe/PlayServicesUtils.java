// Stand-in for the Pushe SDK's second spelling of PlayServicesHelper.
package co.ronash.pushe;

public class PlayServicesUtils extends PlayServicesHelper {
}
