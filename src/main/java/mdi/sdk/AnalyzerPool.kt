package mdi.sdk

/** Analyzers that work on frames side by side. */
class AnalyzerPool private constructor(val analyzers: List<MainLoopAnalyzer>) {

    fun closeAllAnalyzers() {
        analyzers.forEach { it.close() }
    }

    companion object {
        private const val SIZE = 2

        /**
         * Each of the SIZE analyzers is a separate instance from the factory.
         */
        fun create(factory: MainLoopAnalyzer.Factory) = AnalyzerPool(List(SIZE) { factory.newInstance() })
    }
}
