package app.validation

/**
 * Access key type
 */
enum class AccessKeyType constructor(var code: Int) {
    /**
     * Code 1 is the only value defined.
     */
    ACCESS_FROM_ANOTHER_IP_KEY(1);
}
