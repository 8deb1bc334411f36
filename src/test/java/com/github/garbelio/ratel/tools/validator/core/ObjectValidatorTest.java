/*
 * Unit tests for ObjectValidator's fluent checks, where each validate(value).ifX(supplier) call is
 * expected to throw the caller's supplied exception when condition X holds for the value and to
 * return quietly otherwise. Each check is tested in pairs, with one input that triggers it and one
 * that does not. A shared supplier lets assertCallers tell the caller's exception apart from the
 * library's own ValidatorException. Further tests pin the edge cases: null counts as blank or
 * empty for the string and container checks, the boolean and number checks reject null with
 * ValidatorException instead, and a validator instance loses its value after one check.
 */
package com.github.garbelio.ratel.tools.validator.core;

import com.github.garbelio.ratel.tools.validator.exception.ValidatorException;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObjectValidatorTest {

    /**
     * Supplies the caller's exception for every check; assertCallers matches its type,
     * IllegalStateException, to tell that the supplied exception was the one thrown.
     */
    private static final Supplier<IllegalStateException> CALLER = () -> new IllegalStateException("caller");

    private static void assertCallers(Executable check) {
        assertThrows(IllegalStateException.class, check);
    }

    @Test
    void nullChecks() {
        assertCallers(() -> ObjectValidator.validate(null).ifNull(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate("x").ifNull(CALLER));
        assertCallers(() -> ObjectValidator.validate("x").ifNonNull(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(null).ifNonNull(CALLER));
    }

    @Test
    void stringChecks() {
        // A whitespace-only string counts as blank, so "  " triggers ifStrBlank and " " passes
        // ifStrNotBlank.
        assertCallers(() -> ObjectValidator.validate("  ").ifStrBlank(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate("a").ifStrBlank(CALLER));
        assertCallers(() -> ObjectValidator.validate("a").ifStrNotBlank(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(" ").ifStrNotBlank(CALLER));
    }

    @Test
    void booleanChecks() {
        assertCallers(() -> ObjectValidator.validate(true).ifTrue(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(false).ifTrue(CALLER));
        assertCallers(() -> ObjectValidator.validate(false).ifFalse(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(true).ifFalse(CALLER));
    }

    @Test
    void containerChecks() {
        assertCallers(() -> ObjectValidator.validate(Collections.emptyList()).ifListEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(Collections.singletonList(1)).ifListEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(Collections.singletonList(1)).ifListNotEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(Collections.emptyList()).ifListNotEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(new Object[0]).ifArrayEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(new Object[]{1}).ifArrayEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(new Object[]{1}).ifArrayNotEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(new Object[0]).ifArrayNotEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(Collections.emptyMap()).ifMapEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(Collections.singletonMap(1, 1)).ifMapEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(Collections.singletonMap(1, 1)).ifMapNotEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(Collections.emptyMap()).ifMapNotEmpty(CALLER));
    }

    @Test
    void numberChecks() {
        // Zero is not positive: 1 triggers ifPositiveNumber while 0 triggers ifNonPositiveNumber,
        // which puts the boundary between 0 and 1.
        assertCallers(() -> ObjectValidator.validate(1).ifPositiveNumber(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(0).ifPositiveNumber(CALLER));
        assertCallers(() -> ObjectValidator.validate(0).ifNonPositiveNumber(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(1).ifNonPositiveNumber(CALLER));
    }

    @Test
    void nullReachesTheStringAndContainerChecks() {
        // A null value is treated as blank or empty by these checks, so each Blank and Empty check
        // throws the caller's exception and each Not counterpart passes.
        assertCallers(() -> ObjectValidator.validate(null).ifStrBlank(CALLER));
        assertCallers(() -> ObjectValidator.validate(null).ifListEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(null).ifArrayEmpty(CALLER));
        assertCallers(() -> ObjectValidator.validate(null).ifMapEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(null).ifStrNotBlank(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(null).ifListNotEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(null).ifArrayNotEmpty(CALLER));
        assertDoesNotThrow(() -> ObjectValidator.validate(null).ifMapNotEmpty(CALLER));
    }

    @Test
    void checksThatUnboxThrowValidatorExceptionOnNull() {
        // The boolean and number checks need the value unboxed, and for null each of them throws
        // the library's ValidatorException with this fixed message rather than the caller's
        // exception.
        Executable[] checks = {
                () -> ObjectValidator.validate(null).ifTrue(CALLER),
                () -> ObjectValidator.validate(null).ifFalse(CALLER),
                () -> ObjectValidator.validate(null).ifPositiveNumber(CALLER),
                () -> ObjectValidator.validate(null).ifNonPositiveNumber(CALLER)
        };
        for (Executable check : checks) {
            assertEquals("validate object is null", assertThrows(ValidatorException.class, check).getMessage());
        }
    }

    @Test
    void valueIsClearedAfterEachCheck() {
        // One validator is reused for two checks: "x" makes ifNonNull throw, and the following
        // ifNull also throws, which only holds if the first check left the held value null;
        // swapping the two calls would not test this.
        ObjectValidator validator = ObjectValidator.validate("x");
        assertCallers(() -> validator.ifNonNull(CALLER));
        assertCallers(() -> validator.ifNull(CALLER));
    }

}
