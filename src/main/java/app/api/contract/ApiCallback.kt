package app.api.contract

/**
 * Базовый интерфейс-маркер.
 */
interface ApiCallback
