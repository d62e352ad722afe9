package ads;

/**
 * Stand-in for the ad SDK's response details; no ad server answers here, so it holds nothing.
 */
public class ResponseInfo {
}
