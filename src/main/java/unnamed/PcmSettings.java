package unnamed;

/**
 * The back office's settings, as the parameter manager hands them out.
 */
public interface PcmSettings {
}
