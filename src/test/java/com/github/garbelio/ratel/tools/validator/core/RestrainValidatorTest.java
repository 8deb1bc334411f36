/*
 * Tests RestrainValidator, which runs bean-validation constraints on an object or a list and
 * reports the failures as one formatted message. validate returns that message in an Optional,
 * which is empty when nothing fails, while defaultValidate throws it as a ValidatorException. The
 * expected strings fix the format: a prefix line, then each message followed by "；" and a newline,
 * and for lists each failing element wrapped in braces under its 1-based position label. Settings
 * made through builder() are stored for the thread, so the tests also check which calls keep those
 * settings and which drop them.
 */
package com.github.garbelio.ratel.tools.validator.core;

import com.github.garbelio.ratel.tools.validator.exception.ValidatorException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RestrainValidatorTest {

    interface Strict {
    }

    /**
     * count is checked in the default group and name only in Strict, so INVALID fails only on
     * count unless Strict is requested.
     */
    static class Item {

        @Min(value = 1, message = "数量至少为1")
        Integer count;

        @NotBlank(message = "名称不能为空", groups = Strict.class)
        String name;

        Item(Integer count, String name) {
            this.count = count;
            this.name = name;
        }

    }

    private static final Item VALID = new Item(1, "a");

    private static final Item INVALID = new Item(0, "");

    private static final String INVALID_MESSAGE = "错误：\n数量至少为1；\n";

    /**
     * Runs one builder validation so that a setting a test left on the thread without validating,
     * such as the prefix in the last test, does not leak into later tests.
     */
    @AfterEach
    void clearThreadSettings() {
        RestrainValidator.builder().validate(VALID);
    }

    @Test
    void validateObjectReturnsMessage() {
        assertEquals(Optional.empty(), RestrainValidator.builder().validate(VALID));
        assertEquals(Optional.of(INVALID_MESSAGE), RestrainValidator.builder().validate(INVALID));
        assertEquals(Optional.of("\n数量至少为1；\n"), RestrainValidator.builder().noPrefix().validate(INVALID));
    }

    @Test
    void validateListLabelsEachFailingElementWithItsOwnPosition() {
        Item other = new Item(-1, "b");
        // Elements 2, 3 and 4 fail, and each is labelled with its own 1-based position, including
        // the second INVALID, which is the same instance as element 2; passing elements are left
        // out.
        assertEquals(Optional.of("错误：\n序号-2：{\n数量至少为1；\n}\n序号-3：{\n数量至少为1；\n}\n序号-4：{\n数量至少为1；\n}\n"),
                RestrainValidator.builder().validate(Arrays.asList(VALID, INVALID, other, INVALID)));
        // prefix replaces the default first line, and indexDisplay replaces the whole "序号-" label,
        // giving "第1".
        assertEquals(Optional.of("P\n第1：{\n数量至少为1；\n}\n"),
                RestrainValidator.builder().prefix("P").indexDisplay("第").validate(Arrays.asList(INVALID, VALID)));
        assertEquals(Optional.empty(), RestrainValidator.builder().validate(Arrays.asList(VALID, VALID)));
    }

    @Test
    void nullOrEmptyListIsRejected() {
        assertEquals("校验集合为空", assertThrows(ValidatorException.class,
                () -> RestrainValidator.builder().validate(Collections.emptyList())).getMessage());
        // The cast picks the List overload of defaultValidate.
        assertThrows(ValidatorException.class, () -> RestrainValidator.defaultValidate((List<Item>) null));
    }

    @Test
    void groupChecksOnlyThatGroup() {
        assertEquals(Optional.of("错误：\n名称不能为空；\n"), RestrainValidator.builder().group(Strict.class).validate(INVALID));
        assertEquals(Optional.of("错误：\n序号-1：{\n名称不能为空；\n}\n"),
                RestrainValidator.builder().group(Strict.class).validate(Collections.singletonList(INVALID)));
    }

    @Test
    void builderSettingsLastOneCall() {
        assertEquals(Optional.of("P\n数量至少为1；\n"), RestrainValidator.builder().prefix("P").validate(INVALID));
        assertEquals(Optional.of(INVALID_MESSAGE), RestrainValidator.builder().validate(INVALID));
    }

    @Test
    void defaultValidateThrowsTheMessageAndKeepsThreadSettings() {
        assertDoesNotThrow(() -> RestrainValidator.defaultValidate(VALID));
        assertDoesNotThrow(() -> RestrainValidator.defaultValidate(Arrays.asList(VALID, VALID)));

        // Set without validating; both defaultValidate calls below still use the "P" prefix.
        RestrainValidator.builder().prefix("P");
        assertEquals("P\n数量至少为1；\n", assertThrows(ValidatorException.class,
                () -> RestrainValidator.defaultValidate(INVALID)).getMessage());
        assertEquals("P\n序号-2：{\n数量至少为1；\n}\n", assertThrows(ValidatorException.class,
                () -> RestrainValidator.defaultValidate(Arrays.asList(VALID, INVALID))).getMessage());
    }

}
