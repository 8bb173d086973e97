package logging

/**
 * A logger named after its class: SLF4J's.
 */
typealias ClassLogger = org.slf4j.Logger
