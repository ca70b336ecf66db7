/*
 * Checks a nullable string against an ordered set of rules built through the nested Builder. Each
 * rule returns either nothing or a typed error. The validator runs every rule and returns all
 * errors together. Null input is checked as an empty string.
 */
package com.seldedex.ma2.custom.util

class CustomValidator private constructor(
    private var validators: List<Validator>
) {
    /**
     * No rule stops the others, so one input can yield several errors in the order the rules were
     * added. An empty list means the value passed.
     */
    fun validate(value: String?): List<ValidationError> = buildList {
        for (validator in validators) {
            validator.validate(value)?.also { add(it) }
        }
    }

    class Builder {
        private val validators: MutableList<Validator> = mutableListOf()

        fun addRegexValidator(regex: Regex, errorMessage: String? = null): Builder {
            validators.add(RegexValidator(regex, errorMessage))
            return this
        }

        fun addRegexValidator(commonRegex: CommonRegex, errorMessage: String? = null): Builder {
            validators.add(RegexValidator(commonRegex.regex, errorMessage))
            return this
        }

        fun addCountRangeValidator(range: IntRange, errorMessage: String? = null): Builder {
            validators.add(CountRangeValidator(range, errorMessage))
            return this
        }

        fun build(): CustomValidator = CustomValidator(validators)

        enum class CommonRegex(val regex: Regex) {
            // The + requires at least one character, so empty or null input fails this pattern.
            HALF_SIZE_ALPHA_NUM_ONLY("^[0-9a-zA-Z]+$".toRegex()),
        }
    }

    private interface Validator {
        fun validate(target: String?): ValidationError?
    }

    private class RegexValidator(val regex: Regex, val errorMessage: String?) :
        Validator {
        override fun validate(target: String?): ValidationError? {
            // matches needs the whole string to fit the pattern, not just a substring.
            return if (regex.matches(target.orEmpty())) {
                null
            } else {
                ValidationError.UnMatchRegexError(errorMessage)
            }
        }
    }

    private class CountRangeValidator(val range: IntRange, val errorMessage: String?) :
        Validator {
        override fun validate(target: String?): ValidationError? {
            // Counts UTF-16 characters against an inclusive range, so 1..8 accepts lengths 1
            // through 8.
            return if (target.orEmpty().count() in range) {
                null
            } else {
                ValidationError.CountRangeError(errorMessage)
            }
        }
    }

    /**
     * When no message is given, each error falls back to its own type name as the message.
     */
    sealed class ValidationError(val message: String) {
        class UnMatchRegexError(errorMessage: String?) :
            ValidationError(errorMessage ?: "UnMatchRegexError")

        class CountRangeError(errorMessage: String?) :
            ValidationError(errorMessage ?: "CountRangeError")
    }
}
