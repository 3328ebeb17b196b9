package unnamed;

/**
 * Reports a gateway may keep between calls. The gateway holds the field and no report is kept
 * in it yet.
 */
class ReportCache {
}
