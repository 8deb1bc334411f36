package com.github.garbelio.ratel.tools.validator.core;

import com.github.garbelio.ratel.tools.validator.exception.ValidatorException;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 对象校验器
 * <p>
 * 用于快速校验，锁定相关的校验对象，比如null、空集合等
 */
public class ObjectValidator {

    /**
     * Holds the value between validate(...) and the next check on the same thread. Each check
     * clears it before testing, so one validate call serves exactly one check.
     */
    private static final ThreadLocal<Object> VALIDATE_OBJECT_CONTAINER = new ThreadLocal<>();

    /**
     * One shared instance for all callers. All per-call state lives in the thread-local, not in
     * this object.
     */
    private static final ObjectValidator VALIDATOR = new ObjectValidator();

    private static final String DEFAULT_NULL_MESSAGE = "validate object is null";

    private ObjectValidator() {
    }

    /**
     * 要校验的对象
     *
     * @param object 要校验的对象
     * @return ObjectValidator
     */
    public static ObjectValidator validate(Object object) {
        // Replaces any value still left by an earlier validate call on this thread that was never
        // followed by a check.
        VALIDATE_OBJECT_CONTAINER.set(object);
        return VALIDATOR;
    }

    /**
     * 对象非空，则执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifNonNull(Supplier<T> supplier) {
        Object validateObject = VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, Objects::nonNull, supplier);
    }

    /**
     * 对象为空，则执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifNull(Supplier<T> supplier) {
        Object validateObject = VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, Objects::isNull, supplier);
    }

    /**
     * 字符串为空或null，则执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifStrBlank(Supplier<T> supplier) {
        // Per StringUtils, a whitespace-only value such as "  " counts as blank.
        String validateObject = (String) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, StringUtils::isBlank, supplier);
    }

    /**
     * 字符串非空和非null，则执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifStrNotBlank(Supplier<T> supplier) {
        String validateObject = (String) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, StringUtils::isNotBlank, supplier);
    }

    /**
     * 布尔值为false时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifFalse(Supplier<T> supplier) {
        // Only a Boolean is accepted. Any other type throws ClassCastException here, before
        // booleanOperation runs.
        boolean validateObject = (Boolean) getValidateObject();
        booleanOperation(() -> !validateObject, supplier);
    }

    /**
     * 布尔值为true时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifTrue(Supplier<T> supplier) {
        boolean validateObject = (Boolean) getValidateObject();
        booleanOperation(() -> validateObject, supplier);
    }

    /**
     * list为空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifListEmpty(Supplier<T> supplier) {
        // Raw List cast, so a Set or other non-List collection fails the cast.
        List validateObject = (List) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, CollectionUtils::isEmpty, supplier);
    }

    /**
     * list非空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifListNotEmpty(Supplier<T> supplier) {
        List validateObject = (List) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, CollectionUtils::isNotEmpty, supplier);
    }

    /**
     * 数组为空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifArrayEmpty(Supplier<T> supplier) {
        // Requires an Object[]. A primitive array such as int[] fails the cast.
        Object[] validateObject = (Object[]) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, ArrayUtils::isEmpty, supplier);
    }

    /**
     * 数组非空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <E, T extends RuntimeException> void ifArrayNotEmpty(Supplier<T> supplier) {
        Object[] validateObject = (Object[]) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, ArrayUtils::isNotEmpty, supplier);
    }

    /**
     * map为空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifMapEmpty(Supplier<T> supplier) {
        Map validateObject = (Map) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, MapUtils::isEmpty, supplier);
    }

    /**
     * map非空时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifMapNotEmpty(Supplier<T> supplier) {
        Map validateObject = (Map) VALIDATE_OBJECT_CONTAINER.get();
        booleanOperation(validateObject, MapUtils::isNotEmpty, supplier);
    }

    /**
     * 数字大于0时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifPositiveNumber(Supplier<T> supplier) {
        // Only an Integer is accepted; a Long or other Number throws ClassCastException. For
        // example, 0 passes this check, while 1 triggers the supplier.
        int validateObject = (Integer) getValidateObject();
        booleanOperation(() -> validateObject > 0, supplier);
    }

    /**
     * 数字小于等于0时，执行抛出异常操作
     *
     * @param supplier the exception to supplier
     * @param <T>      RuntimeException
     */
    public <T extends RuntimeException> void ifNonPositiveNumber(Supplier<T> supplier) {
        int validateObject = (Integer) getValidateObject();
        booleanOperation(() -> validateObject <= 0, supplier);
    }

    /**
     * Used by the checks that unbox a primitive. A null value, or no validate call on this thread,
     * throws ValidatorException here, before the caller's supplier is ever consulted.
     */
    private static Object getValidateObject() {
        Object validateObject = VALIDATE_OBJECT_CONTAINER.get();
        if (Objects.isNull(validateObject)) {
            throw ValidatorException.of(DEFAULT_NULL_MESSAGE);
        }

        return validateObject;
    }

    private static <E, T extends RuntimeException> void booleanOperation(E data, Function<E, Boolean> function, Supplier<T> operation) {
        // The slot is cleared before the predicate runs and before the supplied exception is
        // thrown. So it ends up empty whether or not the check throws.
        VALIDATE_OBJECT_CONTAINER.remove();
        if (function.apply(data)) {
            throw operation.get();
        }
    }

    /**
     * Used where the value was already unboxed to a primitive. The lambda captures that copy, so
     * clearing the slot first does not change it.
     */
    private static <T extends RuntimeException> void booleanOperation(BooleanSupplier condition, Supplier<T> operation) {
        VALIDATE_OBJECT_CONTAINER.remove();
        if (condition.getAsBoolean()) {
            throw operation.get();
        }
    }

}
