/*
 * Walks through every ObjectValidator check and RestrainValidator option the way client code would
 * call them, and prints each outcome. show runs one call and prints either passed or the thrown
 * exception's type and message, so a failing check does not stop main. The ObjectValidator calls
 * throw the supplied IllegalArgumentException when their condition holds. The RestrainValidator
 * part validates Goods both as single objects and as a list; a Goods name is checked in the
 * default group, and its stock only in OnOrder.
 */
package com.github.garbelio.ratel.tools.validator.example;

import com.github.garbelio.ratel.tools.validator.core.ObjectValidator;
import com.github.garbelio.ratel.tools.validator.core.RestrainValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

/**
 * 示例：以调用方的身份使用每一项校验，并打印结果
 */
public class ValidatorExample {

    /**
     * 下单校验分组
     */
    public interface OnOrder {
    }

    /**
     * 调用方自己的对象
     */
    public static class Goods {

        @NotBlank(message = "名称不能为空")
        private final String name;

        @Min(value = 1, message = "库存至少为1", groups = OnOrder.class)
        private final int stock;

        public Goods(String name, int stock) {
            this.name = name;
            this.stock = stock;
        }

    }

    /**
     * Every ObjectValidator call gets this supplier, so a printed IllegalArgumentException with
     * message caller's means that the check's condition held.
     */
    private static final Supplier<IllegalArgumentException> CALLER = () -> new IllegalArgumentException("caller's");

    public static void main(String[] args) {
        show("validate(null).ifNull", () -> ObjectValidator.validate(null).ifNull(CALLER));
        show("validate(\"id-1\").ifNull", () -> ObjectValidator.validate("id-1").ifNull(CALLER));
        show("validate(\"id-1\").ifNonNull", () -> ObjectValidator.validate("id-1").ifNonNull(CALLER));
        show("validate(null).ifNonNull", () -> ObjectValidator.validate(null).ifNonNull(CALLER));
        show("validate(\"  \").ifStrBlank", () -> ObjectValidator.validate("  ").ifStrBlank(CALLER));
        show("validate(\"abc\").ifStrBlank", () -> ObjectValidator.validate("abc").ifStrBlank(CALLER));
        show("validate(\"abc\").ifStrNotBlank", () -> ObjectValidator.validate("abc").ifStrNotBlank(CALLER));
        show("validate(true).ifTrue", () -> ObjectValidator.validate(true).ifTrue(CALLER));
        show("validate(true).ifFalse", () -> ObjectValidator.validate(true).ifFalse(CALLER));
        show("validate([]).ifListEmpty", () -> ObjectValidator.validate(Collections.emptyList()).ifListEmpty(CALLER));
        show("validate([1, 2]).ifListNotEmpty", () -> ObjectValidator.validate(Arrays.asList(1, 2)).ifListNotEmpty(CALLER));
        show("validate(null).ifArrayEmpty", () -> ObjectValidator.validate(null).ifArrayEmpty(CALLER));
        show("validate({1, 2}).ifArrayNotEmpty", () -> ObjectValidator.validate(new Object[]{1, 2}).ifArrayNotEmpty(CALLER));
        show("validate({}).ifMapEmpty", () -> ObjectValidator.validate(Collections.emptyMap()).ifMapEmpty(CALLER));
        show("validate({k=v}).ifMapNotEmpty", () -> ObjectValidator.validate(Collections.singletonMap("k", "v")).ifMapNotEmpty(CALLER));
        show("validate(5).ifPositiveNumber", () -> ObjectValidator.validate(5).ifPositiveNumber(CALLER));
        show("validate(5).ifNonPositiveNumber", () -> ObjectValidator.validate(5).ifNonPositiveNumber(CALLER));
        // Null with a boolean check is the one call here that throws the library's
        // ValidatorException instead of the caller's exception.
        show("validate(null).ifTrue", () -> ObjectValidator.validate(null).ifTrue(CALLER));

        Goods good = new Goods("苹果", 3);
        Goods blank = new Goods(" ", 0);
        // blank sits at positions 2 and 4; 梨 has a name but zero stock, so it fails only when the
        // OnOrder group is checked.
        List<Goods> goods = Arrays.asList(good, blank, new Goods("梨", 0), blank);
        System.out.println("validate(good)：" + RestrainValidator.builder().validate(good));
        System.out.println("prefix validate(blank)：" + RestrainValidator.builder().prefix("商品有误：").validate(blank));
        // The default group checks names only, so elements 2 and 4 are reported, labelled with "第"
        // instead of the default label.
        System.out.println("indexDisplay validate(list)：" + RestrainValidator.builder().indexDisplay("第").validate(goods));
        // OnOrder checks stock only, so elements 2, 3 and 4 fail, while 苹果 with stock 3 passes.
        System.out.println("group validate(list)：" + RestrainValidator.builder().group(OnOrder.class).validate(goods));
        // An empty list is rejected with a ValidatorException, which show catches and prints.
        show("validate(empty list)", () -> RestrainValidator.builder().validate(Collections.<Goods>emptyList()));
        // No validate follows this call, so the no-prefix setting stays on the thread and applies
        // to the defaultValidate calls below.
        RestrainValidator.builder().noPrefix();
        show("noPrefix defaultValidate(good)", () -> RestrainValidator.defaultValidate(good));
        show("noPrefix defaultValidate(blank)", () -> RestrainValidator.defaultValidate(blank));
        show("noPrefix defaultValidate(list)", () -> RestrainValidator.defaultValidate(goods));
    }

    /**
     * Runnable cannot throw checked exceptions, so catching RuntimeException covers what the
     * checks raise; an Error would still end main.
     */
    private static void show(String call, Runnable check) {
        try {
            check.run();
            System.out.println(call + "：passed");
        } catch (RuntimeException e) {
            System.out.println(call + "：threw " + e.getClass().getSimpleName() + " " + e.getMessage());
        }
    }

}
