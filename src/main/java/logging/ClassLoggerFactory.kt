package logging

import org.slf4j.LoggerFactory

object ClassLoggerFactory {
    fun forClass(clazz: Class<*>): ClassLogger = LoggerFactory.getLogger(clazz)
}
